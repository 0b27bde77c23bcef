/*
 * Builds the list of folders that contain video on a background thread. doInBackground asks
 * MediaStore for every external video path, cuts each path to its parent directory, then lists
 * each distinct directory. Each directory becomes a Folder_Model with its video count and one
 * sample file. The result is the static videoFolders list, cleared at the start of each run, and
 * onPostExecute passes it to the static listener on the main thread.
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

public class Get_AllVideoFolders_AsyncTask extends AsyncTask<Activity, Void, ArrayList<Folder_Model>> {
    public static Folders_Loaded_Listener all_folders_loaded_listener;
    /**
     * Shared by every instance of the task and refilled on each run.
     */
    public static ArrayList<Folder_Model> videoFolders = new ArrayList<>();

    @Override
    protected ArrayList<Folder_Model> doInBackground(Activity... params) {
        videoFolders.clear();

        Uri uriExternal = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Video.Media.DATA};
        Cursor cursorExternal = null;
        String[] dirList = null;

        // A TreeSet drops repeated directories and keeps them in alphabetical order.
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

                    String videoFilePath = cursorExternal.getString(0);
                    // Keeps everything before the last slash, so "/a/Movies/clip.mp4" gives
                    // "/a/Movies".
                    String videoDirPath = videoFilePath.substring(0, videoFilePath.lastIndexOf("/"));

                    try {
                        dirListIAV.add(videoDirPath);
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

                // Unreadable directories, where listFiles returns null, are skipped. Readable ones
                // are added even with no videos.
                if (itemList != null) {
                    // Arrays.asList is backed by itemList, so itemList itself is reversed.
                    reverse(itemList);
                    getVideosList(itemPath, itemList, videoFolders, 0, "");
                }
            }
        } catch (Exception e) {
            // Any failure ends the scan; folders collected so far are still returned and the
            // cursor is closed.
            e.printStackTrace();
        } finally {
            if (cursorExternal != null)
                cursorExternal.close();
        }
        return videoFolders;
    }


    @Override
    protected void onPostExecute(final ArrayList<Folder_Model> videos_folders_loaded) {
        super.onPostExecute(videos_folders_loaded);
        if (all_folders_loaded_listener != null)
            all_folders_loaded_listener.onFoldersLoaded(videos_folders_loaded);

    }

    public File[] reverse(Object[] dirItemObj) {
        List<?> list = Arrays.asList(dirItemObj);
        Collections.reverse(list);
        return list.toArray(new File[0]);
    }

    /**
     * videosCount and firstObject are starting values; callers pass 0 and "". Names are matched by
     * case-sensitive containment, so "a.MP4" is not counted. The sample is the first match in the
     * reversed array.
     */
    public void getVideosList(File itemPath, File[] itemList, ArrayList<Folder_Model> itemArrayListInstance, int videosCount, String firstObject) {
        for (int i = 0; i < itemList.length; i++) {
            try {
                if (itemList[i].getName().contains(".mp4") || itemList[i].getName().contains(".3gp") || itemList[i].getName().contains(".mov") || itemList[i].getName().contains(".avi")) {
                    if (firstObject.equals(""))
                        firstObject = itemList[i].getAbsolutePath();

                    videosCount++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Folder_Model obj_data_items = new Folder_Model(itemPath.getPath(), itemPath.getName(), firstObject, videosCount);
        itemArrayListInstance.add(obj_data_items);
    }
}
