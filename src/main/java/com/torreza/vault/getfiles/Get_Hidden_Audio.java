/*
 * Moves audio files out of the subfolders of the audio vault folder into that folder under random
 * names, records each move in the database, and hands the moved entries to a listener.
 * doInBackground calls getAudios on LockConstants.CREATED_AUDIO_PATH. getAudios walks each direct
 * subfolder, filters by extension and by lying under external storage, and calls
 * addAudiosAndFolderToDatabase, which renames the file and on success inserts a file row and a
 * folder row. The private lastMovedFile field carries the path chosen by that call back to
 * getAudios, so it is read straight after each call.
 */
package com.torreza.vault.getfiles;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.torreza.vault.app.LockConstants;
import com.torreza.vault.app.MainApp;
import com.torreza.vault.database.DBHelper;
import com.torreza.vault.listeners.Files_Loaded_Listener;
import com.torreza.vault.model.AllFiles_Cursor_Model;
import com.torreza.vault.model.All_Files_Model;
import com.torreza.vault.model.Folder_Model;
import com.torreza.vault.utils.MovingFiles;
import com.torreza.vault.utils.SharedPref;
import com.torreza.vault.utils.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class Get_Hidden_Audio extends AsyncTask<Boolean, Void, ArrayList<All_Files_Model>> {

    /**
     * Read in onPostExecute on the main thread; with a null listener the list is not delivered.
     */
    public Files_Loaded_Listener files_loaded_listener;

    /**
     * Overwritten by each addAudiosAndFolderToDatabase call: the new .cvault file when the rename
     * worked, else the untouched source file.
     */
    private File lastMovedFile;


    @Override
    protected ArrayList<All_Files_Model> doInBackground(Boolean... isReverseOrder) {
        ArrayList<All_Files_Model> all_audio_imodels = new ArrayList<>();

        try {

            // getAudios appends into the list it is given and returns that same list, so its
            // results are already in all_audio_imodels when it returns.
            ArrayList<All_Files_Model> all_audios = getAudios(LockConstants.CREATED_AUDIO_PATH, all_audio_imodels);

            if (all_audios != null && all_audios.size() > all_audio_imodels.size()) {
                all_audio_imodels.addAll(all_audios);
            }

        } catch (Exception ex) {
            Log.e("Get All Images : ", ex.toString());
        }


        return all_audio_imodels;
    }

    @Override
    protected void onPostExecute(ArrayList<All_Files_Model> all_audios) {
        super.onPostExecute(all_audios);
        if (files_loaded_listener != null) {
            files_loaded_listener.onFilesLoaded(all_audios);
        }
    }

    /**
     * Looks only one level down, at the entries of each direct subfolder; files lying in
     * folderpath itself are not directories and are skipped. Each subfolder has its own try, so an
     * error in one does not stop the scan of the rest.
     */
    public ArrayList<All_Files_Model> getAudios(String folderpath, ArrayList<All_Files_Model> resultIAV) {
        try {
            File f = new File(folderpath);
            File[] files = f.listFiles();
            if (files != null) {
                for (File inFile : files) {
                    try {

                        if (inFile.isDirectory()) {
                            // listFiles returns null for an unreadable subfolder; the length check
                            // then throws and the inner catch skips that subfolder.
                            File[] list_of_audio = inFile.listFiles();
                            if (list_of_audio.length > 0) {

                                for (File audio_Path : list_of_audio) {
                                    audio_Path.getName();

                                    // Case-sensitive substring match, so track.MP3 is not picked
                                    // up. A moved file gets a .cvault name containing none of
                                    // these and lies directly in the scanned folder rather than in
                                    // a subfolder, so it is not picked up again.
                                    if (audio_Path.getName().contains(".mp3") || audio_Path.getName().contains(".m4a") || audio_Path.getName().contains(".amr") || audio_Path.getName().contains(".ogg")) {
                                        // Files whose absolute path does not contain the external
                                        // storage root are left where they are.
                                        if (audio_Path.getAbsolutePath().contains(Environment.getExternalStorageDirectory().getAbsolutePath())) {

                                            /*
                                             *  add file & Folder to database
                                             * */
                                            addAudiosAndFolderToDatabase(inFile, audio_Path);

                                            // The result holds the file's path after the move,
                                            // or its original path when the rename failed.
                                            resultIAV.add(new All_Files_Model(lastMovedFile.getAbsolutePath(), lastMovedFile.lastModified()));
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("Get All Images : ", ex.toString());
        }

        return resultIAV;
    }

    /**
     * Takes the subfolder and an audio file inside it. The folder id is a name-based UUID of the
     * folder name alone, so every file in a subfolder named Music gets the same id, run after run.
     */
    public void addAudiosAndFolderToDatabase(File folderPath, File audio_path) {

        String folderId = UUID.nameUUIDFromBytes(folderPath.getName().getBytes()).toString();
        // The stored name is a random UUID plus .cvault and carries nothing of the original name,
        // which is passed to the model instead.
        String encyptedName = UUID.randomUUID().toString() + ".cvault";

        String mimetype = MovingFiles.getInstance().getMimeType(audio_path);

        // file type 3: audio
        AllFiles_Cursor_Model AllFiles_Cursor_Model = new AllFiles_Cursor_Model(
                SharedPref.CURRENT_ACCOUNT,
                3,
                LockConstants.AUDIO_EXPORT_PATH,
                audio_path.getName(),
                LockConstants.CREATED_AUDIO_PATH,
                encyptedName,
                folderId,
                folderPath.getName(),
                mimetype,
                audio_path.length(), TimeUtils.getFormattedTimestamp(MainApp.getInstance(),
                audio_path.lastModified()),
                TimeUtils.getFormattedTimestamp(
                        MainApp.getInstance(),
                        audio_path.lastModified()), TimeUtils.getFormattedTimestamp
                (MainApp.getInstance(), audio_path.lastModified()), "", 0, null);
        // The model is built before the rename on purpose: once the move succeeds, audio_path
        // names a path that no longer exists, where length() and lastModified() would give 0.
        File encrytedfile = new File(LockConstants.CREATED_AUDIO_PATH + File.separator + encyptedName);
        // renameTo can fail, for example across filesystems, and reports this by returning false
        // rather than throwing.
        boolean isfilemoved = audio_path.renameTo(encrytedfile);
        lastMovedFile = isfilemoved ? encrytedfile : audio_path;

        // Database rows are written only after a successful move, so a failed rename leaves the
        // file and the database unchanged.
        if (isfilemoved) {


            AllFiles_Cursor_Model.encrypted_name = encyptedName;
            DBHelper.getInstance().addNewFile(AllFiles_Cursor_Model);


            String folder_name = folderPath.getName();
            // Both folder timestamps come from the folder's own last-modified time, formatted with
            // TimeUtils.time_format, while the file's timestamps come from the file.
            String created_at = TimeUtils.formatTimestamp(folderPath.lastModified(), TimeUtils.time_format);
            String modified_at = TimeUtils.formatTimestamp(folderPath.lastModified(), TimeUtils.time_format);

            // Reached for every moved file, with the same folderId each time for the same folder
            // name; how a repeated folder is stored is left to DBHelper.addFolder.
            Folder_Model folder_model = new Folder_Model(folderId, folder_name, 3, created_at, modified_at, 0);
            DBHelper.getInstance().addFolder(folder_model);


        }
    }
}
