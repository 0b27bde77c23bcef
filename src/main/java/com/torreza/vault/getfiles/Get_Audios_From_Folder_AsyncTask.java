/*
 * Lists the audio files directly inside one directory, given as the first execute argument, on a
 * background thread and returns them newest first. Each matching file becomes an All_Files_Model
 * with its absolute path and last-modified time. The sorted list goes to the instance listener in
 * onPostExecute. Files inside subdirectories are not added.
 */
package com.torreza.vault.getfiles;

import android.os.AsyncTask;
import android.util.Log;

import com.torreza.vault.listeners.Files_Loaded_Listener;
import com.torreza.vault.model.All_Files_Model;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class Get_Audios_From_Folder_AsyncTask extends AsyncTask<String, Void, ArrayList<All_Files_Model>> {
    /**
     * Set per instance before execute; unlike the listeners on the folder tasks, it is not static.
     */
    public Files_Loaded_Listener files_loaded_listener;

    @Override
    protected ArrayList<All_Files_Model> doInBackground(String... strings) {
        ArrayList<All_Files_Model> audioFiles = new ArrayList<>();
        try {
            // A missing argument or an unreadable directory results in an empty list: the
            // exception is caught, or a null file array is skipped.
            File directory = new File(strings[0]);
            File[] files = directory.listFiles();

            if (files != null) {
                for (File file : files) {
                    try {
                        if (file.isDirectory()) {
                            file.listFiles();
                        }

                        // The case-sensitive containment check means "a.MP3" is not matched, while
                        // "a.mp3.bak" is.
                        if (file.getName().contains(".mp3") || file.getName().contains(".m4a") || file.getName().contains(".amr") || file.getName().contains(".ogg")) {

                            String path = file.getAbsolutePath();
                            long last_edited = file.lastModified();

                            All_Files_Model files_model = new All_Files_Model(path, last_edited);

                            audioFiles.add(files_model);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Get All Images : ", e.toString());
        }

        // File_Comprator puts the largest lastModified value first; a file whose time cannot be
        // read has 0 and ends up last.
        Collections.sort(audioFiles, new File_Comprator());

        return audioFiles;
    }

    @Override
    protected void onPostExecute(final ArrayList<All_Files_Model> audio_modelArrayList) {
        super.onPostExecute(audio_modelArrayList);
        if (files_loaded_listener != null)
            files_loaded_listener.onFilesLoaded(audio_modelArrayList);

    }
}
