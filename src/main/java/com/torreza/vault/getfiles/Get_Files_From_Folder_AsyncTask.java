/*
 * Lists one folder on a background thread and hands the document files in it to a listener on the
 * main thread. doInBackground reads the folder path from its first argument. It keeps the entries
 * whose names contain one of ten extensions and wraps each as its absolute path plus last-modified
 * time. It then sorts the list with File_Comprator, and onPostExecute passes the result to
 * files_loaded_listener when one is set.
 */
package com.torreza.vault.getfiles;

import android.os.AsyncTask;
import android.util.Log;

import com.torreza.vault.listeners.Files_Loaded_Listener;
import com.torreza.vault.model.All_Files_Model;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class Get_Files_From_Folder_AsyncTask extends AsyncTask<String, Void, ArrayList<All_Files_Model>> {

    /**
     * Read only in onPostExecute, so it must be set before the background work finishes; when it
     * is null the result is not delivered.
     */
    public Files_Loaded_Listener files_loaded_listener;


    @Override
    protected ArrayList<All_Files_Model> doInBackground(String... folder_Path) {

        ArrayList<All_Files_Model> all_files_models = new ArrayList<>();

        try {

            // Only folder_Path[0] is read; calling execute with no path throws here, the outer
            // catch logs it, and an empty list is sorted and returned.
            File f = new File(folder_Path[0]);


            // listFiles gives null when the path is missing or is not a directory, which also
            // leads to an empty list.
            File[] files = f.listFiles();
            if (files != null) {
                for (File inFile : files) {
                    try {

                        if (inFile.isDirectory()) {
                            inFile.listFiles();

                        }
                        // A substring test anywhere in the name, not a suffix check:
                        // report.pdf.bak matches. It is case-sensitive, so report.PDF does not.
                        if (inFile.getName().contains(".txt") ||
                                inFile.getName().contains(".pdf") ||
                                inFile.getName().contains(".doc") ||
                                inFile.getName().contains(".xls") ||
                                inFile.getName().contains(".xlsx") ||
                                inFile.getName().contains(".pptx") ||
                                inFile.getName().contains(".docx") ||
                                inFile.getName().contains(".rtf") ||
                                inFile.getName().contains(".pps") ||
                                inFile.getName().contains(".ppt")) {
                            String mCurrentImagePath = inFile.getAbsolutePath();
                            long lastmodified = inFile.lastModified();
                            all_files_models.add(new All_Files_Model(mCurrentImagePath, lastmodified));
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        } catch (Exception ex) {
            Log.e("Get All Images : ", ex.toString());
        }

        Collections.sort(all_files_models, new File_Comprator());

        return all_files_models;
    }

    @Override
    protected void onPostExecute(ArrayList<All_Files_Model> files_modelArrayList) {
        super.onPostExecute(files_modelArrayList);
        if (files_loaded_listener != null) {
            files_loaded_listener.onFilesLoaded(files_modelArrayList);
        }
    }

}
