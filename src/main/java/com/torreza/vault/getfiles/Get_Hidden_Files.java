/*
 * Moves document files out of the subfolders of the files vault folder into that folder under
 * random .cvault names, recording each moved file and its folder in the database. doInBackground
 * runs getFiles on LockConstants.CREATED_FILES_PATH. getFiles filters each subfolder's entries by
 * extension and by lying under external storage, and addFileAndFolderToDatabase performs the
 * rename and the two inserts. getFiles adds no entries to the list it is given, so the listener
 * receives the list as doInBackground created it, and the moved files are found through the
 * database.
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

public class Get_Hidden_Files extends AsyncTask<Boolean, Void, ArrayList<All_Files_Model>> {

    /**
     * Read on the main thread in onPostExecute; the list is delivered only when this is set.
     */
    public Files_Loaded_Listener files_loaded_listener;


    @Override
    protected ArrayList<All_Files_Model> doInBackground(Boolean... isReverseOrder) {
        ArrayList<All_Files_Model> all_images_models = new ArrayList<>();


        ArrayList<All_Files_Model> all_files;

        try {

            // getFiles returns the same list object it is passed.
            all_files = getFiles(LockConstants.CREATED_FILES_PATH, all_images_models);

            if (all_files != null && all_files.size() > all_images_models.size()) {
                all_images_models.addAll(all_files);
            }

        } catch (Exception ex) {
            Log.e("Get All Images : ", ex.toString());
        }

        return all_images_models;
    }


    @Override
    protected void onPostExecute(ArrayList<All_Files_Model> all_files) {
        super.onPostExecute(all_files);
        if (files_loaded_listener != null) {
            files_loaded_listener.onFilesLoaded(all_files);
        }
    }


    /**
     * Scans one level of subfolders. The outer listing and each subfolder are wrapped in their own
     * try, so a failure in one subfolder does not stop the others.
     */
    public ArrayList<All_Files_Model> getFiles(String folderpath, ArrayList<All_Files_Model> resultIAV) {
        try {
            File f = new File(folderpath);
            File[] files = f.listFiles();

            if (files != null) {
                for (File inFile : files) {
                    try {

                        if (inFile.isDirectory()) {
                            File[] list_of_files = inFile.listFiles();
                            // A subfolder that cannot be listed gives null here; the resulting
                            // exception is caught below and the subfolder is skipped.
                            if (list_of_files.length > 0) {

                                for (File file_path : list_of_files) {
                                    // Case-sensitive substring test on the whole name, so a.PDF is
                                    // skipped while notes.txt.old is taken.
                                    if (file_path.getName().contains(".txt") ||
                                            file_path.getName().contains(".pdf") ||
                                            file_path.getName().contains(".doc") ||
                                            file_path.getName().contains(".xls") ||
                                            file_path.getName().contains(".xlsx") ||
                                            file_path.getName().contains(".pptx") ||
                                            file_path.getName().contains(".docx") ||
                                            file_path.getName().contains(".rtf") ||
                                            file_path.getName().contains(".pps") ||
                                            file_path.getName().contains(".ppt")) {
                                        // Only files whose absolute path contains the external
                                        // storage root are moved.
                                        if (file_path.getAbsolutePath().contains(Environment.getExternalStorageDirectory().getAbsolutePath())) {

                                            /*
                                             *  add file & Folder to database
                                             * */
                                            addFileAndFolderToDatabase(inFile, file_path);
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
     * image_path is the document being moved and folderPath is the subfolder it was found in.
     * folderId is a name-based UUID of that folder's name, so two subfolders with the same name
     * share an id.
     */
    public void addFileAndFolderToDatabase(File folderPath, File image_path) {

        String folderId = UUID.nameUUIDFromBytes(folderPath.getName().getBytes()).toString();
        // A random UUID name for the stored copy; the original name goes into the model instead.
        String encyptedName = UUID.randomUUID().toString() + ".cvault";

        String mimetype = MovingFiles.getInstance().getMimeType(image_path);

        // file type 4: documents
        AllFiles_Cursor_Model AllFiles_Cursor_Model = new AllFiles_Cursor_Model(
                SharedPref.CURRENT_ACCOUNT,
                4,
                LockConstants.FILE_EXPORT_PATH,
                image_path.getName(),
                LockConstants.CREATED_FILES_PATH,
                encyptedName,
                folderId,
                folderPath.getName(),
                mimetype,
                image_path.length(), TimeUtils.getFormattedTimestamp(MainApp.getInstance(),
                image_path.lastModified()),
                TimeUtils.getFormattedTimestamp(
                        MainApp.getInstance(),
                        image_path.lastModified()), TimeUtils.getFormattedTimestamp(MainApp.getInstance(), image_path.lastModified()),
                "", 0, null);


        // The target lies directly in the files vault folder, next to the subfolders getFiles
        // walks, so a later scan, which looks only inside subfolders, does not see it again.
        File encrytedfile = new File(LockConstants.CREATED_FILES_PATH + File.separator + encyptedName);
        // This comes after the model is built because, once moved, image_path names a missing file
        // whose length() and lastModified() are 0. renameTo returns false instead of throwing when
        // the move fails.
        boolean isfilemoved = image_path.renameTo(encrytedfile);

        // No database rows are written on failure; the source file stays where it was.
        if (isfilemoved) {


            AllFiles_Cursor_Model.encrypted_name = encyptedName;
            DBHelper.getInstance().addNewFile(AllFiles_Cursor_Model);


            String folder_name = folderPath.getName();
            String created_at = TimeUtils.formatTimestamp(folderPath.lastModified(), TimeUtils.time_format);
            String modified_at = TimeUtils.formatTimestamp(folderPath.lastModified(), TimeUtils.time_format);

            // Type 4 matches the file type given to the file row above.
            Folder_Model folder_model = new Folder_Model(folderId, folder_name, 4, created_at, modified_at, 0);
            DBHelper.getInstance().addFolder(folder_model);

        }
    }


}
