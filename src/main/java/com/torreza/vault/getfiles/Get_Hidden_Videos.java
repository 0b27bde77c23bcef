/*
 * Moves video files out of the subfolders of the video vault folder into that folder under random
 * .cvault names, records each move in the database, and hands the videos found to a listener.
 * doInBackground runs getVideos on LockConstants.CREATED_VIDEO_PATH. getVideos filters each
 * subfolder's entries by extension and by lying under external storage, calls
 * addVideoAndFolderToDatabase, then appends an entry to the list it was given. Each entry holds
 * the video's path as found and its last-modified time read before the move, whether or not the
 * rename succeeded.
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

public class Get_Hidden_Videos extends AsyncTask<Boolean, Void, ArrayList<All_Files_Model>> {

    /**
     * Read in onPostExecute; delivery needs both this and a non-null list.
     */
    public Files_Loaded_Listener files_loaded_listener;


    @Override
    protected ArrayList<All_Files_Model> doInBackground(Boolean... isReverseOrder) {
        ArrayList<All_Files_Model> all_video_imodels = new ArrayList<>();

        try {

            // getVideos fills all_video_imodels in place and returns that same list.
            ArrayList<All_Files_Model> all_Videos = getVideos(LockConstants.CREATED_VIDEO_PATH, all_video_imodels);

            if (all_Videos != null && all_Videos.size() > all_video_imodels.size()) {
                all_video_imodels.addAll(all_Videos);
            }

        } catch (Exception ex) {
            Log.e("Get All Images : ", ex.toString());
        }


        return all_video_imodels;
    }

    @Override
    protected void onPostExecute(ArrayList<All_Files_Model> all_images) {
        super.onPostExecute(all_images);
        if (files_loaded_listener != null && all_images != null) {
            files_loaded_listener.onFilesLoaded(all_images);
        }
    }

    /**
     * Walks one level of subfolders under folderpath; files directly in folderpath, such as
     * earlier .cvault outputs, are not directories and are skipped.
     */
    public ArrayList<All_Files_Model> getVideos(String folderpath, ArrayList<All_Files_Model> resultIAV) {
        try {
            File f = new File(folderpath);
            File[] files = f.listFiles();
            if (files != null) {
                for (File inFile : files) {
                    try {

                        if (inFile.isDirectory()) {
                            File[] list_of_videos = inFile.listFiles();
                            // A null listing from an unreadable subfolder throws here, and the
                            // inner catch skips that subfolder.
                            if (list_of_videos.length > 0) {

                                for (File video_path : list_of_videos) {

                                    // Case-sensitive substring test: .mp4 and .mov also have
                                    // upper-case forms listed, the other extensions only lower
                                    // case, so clip.AVI is skipped.
                                    if (video_path.getName().contains(".mp4") ||
                                            video_path.getName().contains(".MP4") ||
                                            video_path.getName().contains(".3gp") ||
                                            video_path.getName().contains(".mov") ||
                                            video_path.getName().contains(".avi") ||
                                            video_path.getName().contains(".m4v") ||
                                            video_path.getName().contains(".MOV")) {

                                        if (video_path.getAbsolutePath().contains(Environment.getExternalStorageDirectory().getAbsolutePath())) {

                                            /*
                                             *  add file & Folder to database
                                             * */
                                            long video_modified = video_path.lastModified();
                                            // The time is read just before this call because a
                                            // successful rename leaves video_path naming a missing
                                            // file, whose lastModified() is 0.
                                            addVideoAndFolderToDatabase(inFile, video_path);

                                            // The entry records the pre-move path and time; the
                                            // moved copy is known by its database row under the
                                            // .cvault name.
                                            resultIAV.add(new All_Files_Model(video_path.getAbsolutePath(), video_modified));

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
     * vide_path is a video inside the subfolder folderPath. folderId is a name-based UUID of the
     * subfolder's name only, so equal names give equal ids.
     */
    public void addVideoAndFolderToDatabase(File folderPath, File vide_path) {

        String folderId = UUID.nameUUIDFromBytes(folderPath.getName().getBytes()).toString();
        // A random stored name; the original name goes to the model.
        String encyptedName = UUID.randomUUID().toString() + ".cvault";

        String mimetype = MovingFiles.getInstance().getMimeType(vide_path);

        // file type 2: videos
        AllFiles_Cursor_Model AllFiles_Cursor_Model = new AllFiles_Cursor_Model(
                SharedPref.CURRENT_ACCOUNT,
                2,
                LockConstants.VIDEO_EXPORT_PATH,
                vide_path.getName(),
                LockConstants.CREATED_VIDEO_PATH,
                encyptedName,
                folderId,
                folderPath.getName(),
                mimetype,
                vide_path.length(), TimeUtils.getFormattedTimestamp(MainApp.getInstance(),
                vide_path.lastModified()),
                TimeUtils.getFormattedTimestamp(
                        MainApp.getInstance(),
                        vide_path.lastModified()), TimeUtils.getFormattedTimestamp(MainApp.getInstance(), vide_path.lastModified()), "", 0, null);
        // The model is built before this move, since afterwards vide_path no longer points at an
        // existing file.
        File encrytedfile = new File(LockConstants.CREATED_VIDEO_PATH + File.separator + encyptedName);
        // renameTo signals failure by returning false rather than throwing.
        boolean isfilemoved = vide_path.renameTo(encrytedfile);

        // No rows are written when the move fails, and the video stays where it was.
        if (isfilemoved) {

            AllFiles_Cursor_Model.encrypted_name = encyptedName;
            DBHelper.getInstance().addNewFile(AllFiles_Cursor_Model);


            String folder_name = folderPath.getName();
            String created_at = TimeUtils.formatTimestamp(folderPath.lastModified(), TimeUtils.time_format);
            String modified_at = TimeUtils.formatTimestamp(folderPath.lastModified(), TimeUtils.time_format);

            // Type 2 is the video type, matching the file row above.
            Folder_Model folder_model = new Folder_Model(folderId, folder_name, 2, created_at, modified_at, 0);
            DBHelper.getInstance().addFolder(folder_model);


        }
    }
}
