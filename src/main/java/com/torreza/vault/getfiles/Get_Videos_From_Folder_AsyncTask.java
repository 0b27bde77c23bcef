/*
 * Collects the video files directly inside one folder on a background thread, sorts them with
 * File_Comprator and passes them to the listener on the main thread. Each match becomes a model
 * holding its absolute path and last-modified time.
 */
package com.torreza.vault.getfiles;

import android.os.AsyncTask;
import android.util.Log;

import com.torreza.vault.listeners.Files_Loaded_Listener;
import com.torreza.vault.model.All_Files_Model;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class Get_Videos_From_Folder_AsyncTask extends AsyncTask<String, Void, ArrayList<All_Files_Model>> {

    public Files_Loaded_Listener files_loaded_listener;

    @Override
    protected ArrayList<All_Files_Model> doInBackground(String... folder_Path) {
        ArrayList<All_Files_Model> allVideoModels = new ArrayList<All_Files_Model>();

        try {

            // Only the first argument is read, and only the folder's immediate children are
            // scanned.
            File dirS = new File(folder_Path[0]);

            File[] subFiles = dirS.listFiles();
            // listFiles returns null when the path is not a readable directory, and the listener
            // then gets an empty list.
            if (subFiles != null) {
                for (File file : subFiles) {
                    All_Files_Model model;
                    // Each entry has its own try block, so a failure on one file skips only that
                    // file.
                    try {
                        if (file.isDirectory()) {
                            File[] subSubFiles = file.listFiles();
                        }

                        // Case-sensitive substring match: "clip.mp4" and "clip.mp4.part" are
                        // accepted but "CLIP.MP4" is not. Directories whose names match are added
                        // too.
                        if ((file.getName().contains(".mp4") || file.getName().contains(".3gp") || file.getName().contains(".mov") || file.getName().contains(".avi"))) {
                            String url = file.getAbsolutePath();
                            long date = file.lastModified();
                            model = new All_Files_Model(url, date);
                            allVideoModels.add(model);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Get All Images : ", e.toString());
        }

        Collections.sort(allVideoModels, new File_Comprator());

        return allVideoModels;
    }

    @Override
    protected void onPostExecute(ArrayList<All_Files_Model> folders) {
        super.onPostExecute(folders);
        // The listener must be assigned before the task completes, or the result is dropped.
        if (files_loaded_listener != null) {
            files_loaded_listener.onFilesLoaded(folders);
        }
    }
}
