/*
 * Scans one directory on a background thread, keeps the entries whose names pass an
 * image-extension test, and sorts them with File_Comprator. Each kept entry becomes an
 * All_Files_Model built from its absolute path and last-modified time. onPostExecute then hands
 * the list to files_loaded_listener on the main thread, so that field must be set before execute.
 */
package com.torreza.vault.getfiles;

import android.os.AsyncTask;
import android.util.Log;

import com.torreza.vault.listeners.Files_Loaded_Listener;
import com.torreza.vault.model.All_Files_Model;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists the direct children of one folder whose names look like images, with the same name test
 * as Get_AllImagesFolders_AsyncTask. Subfolders are not scanned.
 */
public class Get_Images_From_Folder_AsyncTask extends AsyncTask<String, Void, ArrayList<All_Files_Model>> {

    public Files_Loaded_Listener files_loaded_listener;

    @Override
    protected ArrayList<All_Files_Model> doInBackground(String... folder_Path) {
        ArrayList<All_Files_Model> allImageModels = new ArrayList<All_Files_Model>();

        try {
            // listFiles returns null when the path is not a readable directory, which leaves the
            // list empty.
            File[] subFiles = new File(folder_Path[0]).listFiles();
            if (subFiles != null) {
                for (File file : subFiles) {
                    String name = file.getName();
                    // These are substring checks, not suffix checks: a name containing .png
                    // anywhere qualifies, unless it also contains .hwbk or .thumbnail.
                    if ((name.contains(".jpg") || name.contains(".JPG") || name.contains(".jpeg") || name.contains(".JPEG") || name.contains(".png") || name.contains(".PNG") || name.contains(".gif") || name.contains(".GIF") || name.contains(".bmp") || name.contains(".BMP")) && !name.contains(".hwbk") && !name.contains(".thumbnail")) {
                        allImageModels.add(new All_Files_Model(file.getAbsolutePath(), file.lastModified()));
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are only logged, and any entries added before the failure are still
            // sorted and returned.
            Log.e("Get All Images : ", e.toString());
        }

        Collections.sort(allImageModels, new File_Comprator());

        return allImageModels;
    }

    @Override
    protected void onPostExecute(ArrayList<All_Files_Model> images) {
        super.onPostExecute(images);
        // With no listener set, the result is dropped. AsyncTask skips this method entirely once
        // the task has been cancelled.
        if (files_loaded_listener != null) {
            files_loaded_listener.onFilesLoaded(images);
        }
    }
}
