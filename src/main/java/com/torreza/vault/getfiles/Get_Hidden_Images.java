/*
 * Moves image files out of the subfolders of the image vault folder into that folder under random
 * .cvault names, storing a file row and a folder row for each move. doInBackground calls getImages
 * on LockConstants.CREATED_IMAGE_PATH. getImages filters each subfolder's entries by extension, by
 * excluding .hwbk names and by lying under external storage, then hands each match and its
 * subfolder to addImageAndFolderToDatabase. getImages adds nothing to the list it is given, so the
 * moved images are found through the database rather than through the delivered list.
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

public class Get_Hidden_Images extends AsyncTask<Void, Void, ArrayList<All_Files_Model>> {

    /**
     * Called from onPostExecute only when it is set and the list is non-null.
     */
    public Files_Loaded_Listener files_loaded_listener;


    @Override
    protected ArrayList<All_Files_Model> doInBackground(Void... values) {
        ArrayList<All_Files_Model> all_images_models = new ArrayList<>();


        ArrayList<All_Files_Model> all_images;

        try {

            // getImages hands back the same list it receives.
            all_images = getImages(LockConstants.CREATED_IMAGE_PATH, all_images_models);

            if (all_images != null && all_images.size() > all_images_models.size()) {
                all_images_models.addAll(all_images);
            }

        } catch (Exception ex) {
            Log.e("Get All Images : ", ex.toString());
        }

        return all_images_models;
    }

    @Override
    protected void onPostExecute(ArrayList<All_Files_Model> all_images) {
        super.onPostExecute(all_images);
        if (files_loaded_listener != null && all_images != null) {
            files_loaded_listener.onFilesLoaded(all_images);
        }
    }


    /**
     * Only the direct subfolders of folderpath are searched, one level deep; files lying in
     * folderpath itself, including earlier .cvault outputs, are skipped because they are not
     * directories.
     */
    public ArrayList<All_Files_Model> getImages(String folderpath, ArrayList<All_Files_Model> resultIAV) {
        try {
            File f = new File(folderpath);
            File[] files = f.listFiles();
            if (files != null) {
                for (File inFile : files) {
                    try {

                        if (inFile.isDirectory()) {
                            File[] list_of_images = inFile.listFiles();
                            // listFiles may return null for an unreadable subfolder; reading its
                            // length then throws, and the inner catch moves on to the next
                            // subfolder.
                            if (list_of_images.length > 0) {


                                for (File image_path : list_of_images) {

                                    String image_name = image_path.getName();
                                    
                                    // Both all-lower and all-upper forms are listed because
                                    // contains is case-sensitive, yet a mixed form such as .Jpg
                                    // still fails. Being a substring test, photo.png.tmp also
                                    // passes.
                                    if (image_name.contains(".jpg") ||
                                            image_name.contains(".JPG") ||
                                            image_name.contains(".jpeg") ||
                                            image_name.contains(".JPEG") ||
                                            image_name.contains(".png") ||
                                            image_name.contains(".PNG") ||
                                            image_name.contains(".gif") ||
                                            image_name.contains(".GIF") ||
                                            image_name.contains(".bmp") ||
                                            image_name.contains(".BMP")) {

                                        // Names containing .hwbk are skipped even when they also
                                        // carry an image extension, as in a.jpg.hwbk.
                                        if (!image_path.getName().contains(".hwbk")) {

                                            // Only files under the external storage root are
                                            // moved.
                                            if (image_path.getAbsolutePath().contains(Environment.getExternalStorageDirectory().getAbsolutePath())) {

                                                /*
                                                 *  add file & Folder to database
                                                 * */
                                                addImageAndFolderToDatabase(inFile, image_path);

                                            }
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
     * folderPath is the subfolder the image was found in. Hashing only its name into a name-based
     * UUID keeps the id the same across runs: every file in a subfolder named Camera gets the same
     * folderId.
     */
    public void addImageAndFolderToDatabase(File folderPath, File image_path) {

        String folderId = UUID.nameUUIDFromBytes(folderPath.getName().getBytes()).toString();
        // The random stored name keeps nothing of the original, which is passed to the model.
        String encyptedName = UUID.randomUUID().toString() + ".cvault";

        String mimetype = MovingFiles.getInstance().getMimeType(image_path);

        // file type 1: images
        AllFiles_Cursor_Model AllFiles_Cursor_Model = new AllFiles_Cursor_Model(
                SharedPref.CURRENT_ACCOUNT,
                1,
                LockConstants.IMAGE_EXPORT_PATH,
                image_path.getName(),
                LockConstants.CREATED_IMAGE_PATH,
                encyptedName,
                folderId,
                folderPath.getName(),
                mimetype,
                image_path.length(), TimeUtils.getFormattedTimestamp(MainApp.getInstance(),
                image_path.lastModified()),
                TimeUtils.getFormattedTimestamp(
                        MainApp.getInstance(),
                        image_path.lastModified()), TimeUtils.getFormattedTimestamp(MainApp.getInstance(), image_path.lastModified()), "", 0, null);
        // The model's fields are read before this move, since afterwards image_path names a path
        // that no longer exists and length() would return 0.
        File encrytedfile = new File(LockConstants.CREATED_IMAGE_PATH + File.separator + encyptedName);
        // Returns false on failure, without an exception.
        boolean isfilemoved = image_path.renameTo(encrytedfile);

        // Both inserts depend on the move, so this method records only files that actually reached
        // the vault folder.
        if (isfilemoved) {

            AllFiles_Cursor_Model.encrypted_name = encyptedName;
            DBHelper.getInstance().addNewFile(AllFiles_Cursor_Model);


            String folder_name = folderPath.getName();
            String created_at = TimeUtils.formatTimestamp(folderPath.lastModified(), TimeUtils.time_format);
            String modified_at = TimeUtils.formatTimestamp(folderPath.lastModified(), TimeUtils.time_format);

            // Type 1 is the image type, matching the file row.
            Folder_Model folder_model = new Folder_Model(folderId, folder_name, 1, created_at, modified_at, 0);
            DBHelper.getInstance().addFolder(folder_model);


        }
    }
}
