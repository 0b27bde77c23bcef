/*
 * Lists the entries of the intruder folder on a background thread, sorts them with File_Comprator,
 * optionally reverses them, and reports the list to a listener. A missing folder is reported to
 * the listener as null through the intruder_folder_missing flag. A folder that exists but cannot
 * be listed is not reported at all.
 */
package com.torreza.vault.getfiles;

import android.os.AsyncTask;
import android.util.Log;

import com.torreza.vault.app.LockConstants;
import com.torreza.vault.listeners.Files_Loaded_Listener;
import com.torreza.vault.model.All_Files_Model;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class Get_Hidden_Unautorised_Images extends AsyncTask<Boolean, Void, ArrayList<All_Files_Model>> {

    public Files_Loaded_Listener images_loaded_listener;
    /**
     * Set on the background thread and read in onPostExecute, so that a missing folder can be told
     * apart from a failed listing, since both return null.
     */
    private boolean intruder_folder_missing;


    @Override
    protected ArrayList<All_Files_Model> doInBackground(Boolean... isReverseOrder) {
        ArrayList<All_Files_Model> all_files_imodels = new ArrayList<>();

        File file_path = new File(LockConstants.IMAGE_INTRUDER_ACCESS_PATH + File.separator);
        if (!file_path.exists()) {
            // Flagged here so onPostExecute reports null to the listener on the main thread.
            intruder_folder_missing = true;
            return null;
        }
        File[] image_files = file_path.listFiles();
        if (image_files == null) {
            return null;
        }

        // Every entry is taken, with no extension filter and no skipping of subfolders.
        for (File image_path : image_files) {
            Log.e("PATH", "" + image_path.getAbsolutePath());

            try {
                all_files_imodels.add(new All_Files_Model(image_path.getAbsolutePath(), image_path.lastModified()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Collections.sort(all_files_imodels, new File_Comprator());

        // True reverses the comparator's order, so a sorted list [a, b, c] becomes [c, b, a].
        if (isReverseOrder[0]) {

            Collections.reverse(all_files_imodels);

        }
        return all_files_imodels;
    }

    @Override
    protected void onPostExecute(ArrayList<All_Files_Model> all_images) {
        super.onPostExecute(all_images);
        if (images_loaded_listener != null && (all_images != null || intruder_folder_missing)) {
            images_loaded_listener.onFilesLoaded(all_images);
        }
    }
}
