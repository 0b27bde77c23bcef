/*
 * Builds the list of folders that contain audio on a background thread. doInBackground asks
 * MediaStore for the path of every external audio file, cuts each path down to its parent
 * directory, then lists each distinct directory. Each directory becomes one Folder_Model with its
 * audio count and one sample file. The result sits in the static audioFolders list, which is
 * cleared at the start of each run, and onPostExecute passes it to the static listener on the main
 * thread. Both statics belong to the class, so every instance fills and clears the same list.
 */
package com.torreza.vault.getfiles;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.torreza.vault.app.MainApp;
import com.torreza.vault.listeners.Folders_Loaded_Listener;
import com.torreza.vault.model.Folder_Model;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class Get_AllAudioFolders_AsyncTask extends AsyncTask<Activity, Void, ArrayList<Folder_Model>> {
    /**
     * Set by the caller before execute; if it is null, the result is only kept in audioFolders.
     */
    public static Folders_Loaded_Listener all_folders_loaded_listener;
    public static ArrayList<Folder_Model> audioFolders = new ArrayList<>();

    @Override
    protected ArrayList<Folder_Model> doInBackground(Activity... params) {
        audioFolders.clear();

        Uri uriExternal = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Audio.Media.DATA};
        Cursor cursorExternal = null;
        String[] dirList = null;

        // A TreeSet drops repeated directories, since many files share one, and keeps them in
        // alphabetical order.
        SortedSet<String> dirListIAV = new TreeSet<String>();

        try {
            if (uriExternal != null) {
                // An activity passed to execute supplies the content resolver; with no argument,
                // the application object from MainApp is used.
                if (params.length > 0)
                    cursorExternal = params[0].getContentResolver().query(uriExternal, projection, null, null, null);
                else
                    cursorExternal = MainApp.get().getContentResolver().query(uriExternal, projection, null, null, null);

            }


            if (cursorExternal != null && cursorExternal.moveToFirst()) {
                do {

                    String audioFilePath = cursorExternal.getString(0);
                    // Keeps everything before the last slash, so "/a/Music/song.mp3" gives
                    // "/a/Music".
                    String audioDirPath = audioFilePath.substring(0, audioFilePath.lastIndexOf("/"));

                    try {
                        dirListIAV.add(audioDirPath);
                    } catch (Exception e) {
                    }

                } while (cursorExternal.moveToNext());
                dirList = new String[dirListIAV.size()];
                dirListIAV.toArray(dirList);
            }


            // Loops over the set's size, so an empty or null cursor, which leaves dirList null,
            // runs no iterations.
            for (int i = 0; i < dirListIAV.size(); i++) {
                File itemPath = new File(dirList[i]);
                File[] itemList = itemPath.listFiles();

                // listFiles returns null for a missing or unreadable directory, which is skipped.
                // A readable directory is added even when none of its files match.
                if (itemList != null) {
                    // Arrays.asList is backed by itemList, so itemList itself ends up reversed.
                    reverse(itemList);
                    getAudiosList(itemPath, itemList, audioFolders, 0, "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursorExternal != null)
                cursorExternal.close();
        }
        return audioFolders;
    }


    @Override
    protected void onPostExecute(final ArrayList<Folder_Model> audios_folders_loaded) {
        super.onPostExecute(audios_folders_loaded);
        if (all_folders_loaded_listener != null)
            all_folders_loaded_listener.onFoldersLoaded(audios_folders_loaded);

    }

    /**
     * Reverses the given array in place through a list view of it and returns a File array copy.
     * An array holding non-File elements makes the copy throw ArrayStoreException.
     */
    public File[] reverse(Object[] dirItemObj) {
        List<?> list = Arrays.asList(dirItemObj);
        Collections.reverse(list);
        return list.toArray(new File[0]);
    }


    /**
     * audioCount and firstObject are starting values; callers pass 0 and "". A name matches if it
     * contains one of the extensions anywhere, and the check is case-sensitive, so "a.MP3" is not
     * counted. After the reversal, the sample is the last match in listFiles order.
     */
    public void getAudiosList(File itemPath, File[] itemList, ArrayList<Folder_Model> itemArrayListInstance, int audioCount, String firstObject) {
        for (int i = 0; i < itemList.length; i++) {
            try {
                if (itemList[i].getName().contains(".mp3") || itemList[i].getName().contains(".m4a") || itemList[i].getName().contains(".amr") || itemList[i].getName().contains(".ogg")) {
                    if (firstObject.equals(""))
                        firstObject = itemList[i].getAbsolutePath();


                    audioCount++;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Folder_Model obj_data_items = new Folder_Model(itemPath.getPath(), itemPath.getName(), firstObject, audioCount);
        itemArrayListInstance.add(obj_data_items);
    }
}
