/*
 * Builds the list of folders that contain images on a background thread. doInBackground clears the
 * static imageFolders list and prepares the projection and directory set, then getFolders queries
 * MediaStore for every external image path. getFolders cuts each path to its parent directory and
 * lists each distinct directory into a Folder_Model with its image count and a sample image.
 * onPostExecute passes the shared list to the static listener on the main thread.
 */
package com.torreza.vault.getfiles;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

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

public class Get_AllImagesFolders_AsyncTask extends AsyncTask<Activity, Void, ArrayList<Folder_Model>> {
    public static Folders_Loaded_Listener all_folders_loaded_listener;
    public static ArrayList<Folder_Model> imageFolders = new ArrayList<>();

    /**
     * Kept as a field so the finally block in getFolders can close it, and set back to null once
     * closed.
     */
    Cursor c = null;
    String[] projection;
    /**
     * Created in doInBackground before getFolders runs. If getFolders is called without it, the
     * null access is caught and logged and nothing is added.
     */
    SortedSet<String> dirList;

    @Override
    protected ArrayList<Folder_Model> doInBackground(Activity... params) {
        imageFolders.clear();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        projection = new String[]{MediaStore.Images.Media.DATA};

        dirList = new TreeSet<String>();
        // An activity passed to execute supplies the content resolver; otherwise the application
        // object from MainApp is used.
        if (params.length > 0)
            getFolders(uri, params[0]);
        else
            getFolders(uri, MainApp.get());

        return imageFolders;
    }


    @Override
    protected void onPostExecute(final ArrayList<Folder_Model> images_folders_loaded) {
        super.onPostExecute(images_folders_loaded);
        if (all_folders_loaded_listener != null)
            all_folders_loaded_listener.onFoldersLoaded(images_folders_loaded);

    }

    public File[] reverse(Object[] dirItemObj) {
        List<?> list = Arrays.asList(dirItemObj);
        Collections.reverse(list);
        return list.toArray(new File[0]);
    }

    public void getFolders(Uri uriExternal, Context context) {

        String[] dirArray = null;
        try {

            if (uriExternal != null) {

                c = context.getContentResolver().query(uriExternal, projection, null, null, null);
            }

            if (c != null && c.moveToFirst()) {
                do {

                    String fileNameDownload = c.getString(0);
                    // Keeps everything before the last slash, so "/a/DCIM/img.jpg" gives
                    // "/a/DCIM".
                    String nameDownload = fileNameDownload.substring(0, fileNameDownload.lastIndexOf("/"));

                    try {
                        dirList.add(nameDownload);
                    } catch (Exception e) {
                    }

                } while (c.moveToNext());

                dirArray = new String[dirList.size()];
                dirList.toArray(dirArray);

            }

            // Loops over the set's size, so an empty cursor, which leaves dirArray null, runs no
            // iterations.
            for (int i = 0; i < dirList.size(); i++) {
                File itemPath = new File(dirArray[i]);
                File[] itemList = itemPath.listFiles();

                if (itemList != null) {
                    // Arrays.asList is backed by itemList, so itemList itself ends up reversed and
                    // the sample becomes the last match in listFiles order.
                    reverse(itemList);
                    getImageList(itemPath, itemList, imageFolders, 0, "");
                }

            }
        } catch (Exception e) {
            // A failure ends the scan; folders collected so far remain in imageFolders.
            Log.e("Get All Images : ", e.toString());
        } finally {
            if (c != null) {
                c.close();
                c = null;
            }
        }
    }

    /**
     * Counts names that contain the lower-case or all-capitals form of five image extensions, so
     * ".Jpg" is not counted. Names containing ".hwbk" or ".thumbnail" are excluded even with an
     * image extension, so "a.thumbnail.jpg" is skipped.
     */
    public void getImageList(File itemPath, File[] itemList, ArrayList<Folder_Model> itemArrayListInstance, int imagesCount, String firstImagePath) {
        for (int i = 0; i < itemList.length; i++) {
            try {
                if ((itemList[i].getName().contains(".jpg") || itemList[i].getName().contains(".JPG") || itemList[i].getName().contains(".jpeg") || itemList[i].getName().contains(".JPEG") || itemList[i].getName().contains(".png") || itemList[i].getName().contains(".PNG") || itemList[i].getName().contains(".gif") || itemList[i].getName().contains(".GIF") || itemList[i].getName().contains(".bmp") || itemList[i].getName().contains(".BMP")) && !itemList[i].getName().contains(".hwbk") && !itemList[i].getName().contains(".thumbnail")) {

                    if (firstImagePath.equals(""))
                        firstImagePath = itemList[i].getAbsolutePath();

                    imagesCount++;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Adds the folder even when it has no images, with a count of 0 and an empty sample path.
        Folder_Model obj_data_items = new Folder_Model(itemPath.getPath(), itemPath.getName(), firstImagePath, imagesCount);

        itemArrayListInstance.add(obj_data_items);
    }


}
