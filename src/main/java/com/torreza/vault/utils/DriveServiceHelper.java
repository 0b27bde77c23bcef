/*
 * Backs up and restores a zip archive through Google Drive using two background tasks. A single
 * helper instance holds the Drive service and the last started task of each kind, and
 * checkIfRuningUploadsDownloads blocks a new task while either one is active. A download writes
 * the Drive file into ZIP_FILE_PATH and unzips it into ROOT_FOLDER. An upload creates a new Drive
 * file from the zip, then sends a User record containing the new file id to FirebaseData, deletes
 * the local zip folder and posts BackupSuccess. Both tasks cancel themselves in onPostExecute,
 * which allows the next task to start.
 */
package com.torreza.vault.utils;

import static android.content.ContentValues.TAG;
import static com.torreza.vault.app.LockConstants.ROOT_FOLDER;
import static com.torreza.vault.app.LockConstants.ZIP_FILE_PATH;
import static com.torreza.vault.app.LockConstants.ZIP_FOLDER_PATH;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.torreza.vault.R;
import com.torreza.vault.app.MainApp;
import com.torreza.vault.database.PrefsSelection;
import com.torreza.vault.eventbus.Events;
import com.torreza.vault.model.CurrentFirebaseUser;
import com.torreza.vault.model.User;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.api.client.googleapis.media.MediaHttpDownloader;
import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import java.io.FileOutputStream;

import org.greenrobot.eventbus.EventBus;

public class DriveServiceHelper {

    private final Drive mDriveService;
    AsyncTask<Void, Void, Void> uploadDriveFile;
    AsyncTask<Void, Void, Void> downloadDriveFile;
    Drive.Files.Update updateRequest;
    Drive.Files.Get getRequest;
    Drive.Files.Create createRequest;
    File file;
    GoogleSignInAccount googleAccount;

    private static DriveServiceHelper instance;

    private DriveServiceHelper(Drive mDriveService) {
        this.mDriveService = mDriveService;
    }

    /**
     * The first call with a non-null service creates the instance, and later arguments are
     * ignored. The method returns null until a non-null service has been passed.
     */
    public static DriveServiceHelper getInstance(Drive mDriveService) {
        if (instance == null) {
            if (mDriveService != null)
                instance = new DriveServiceHelper(mDriveService);
        }

        return instance;
    }

    public void readFile() {
        if (!checkIfRuningUploadsDownloads()) {
            try {
                downloadDriveFile = new DownloadDriveFile().execute();
                Toast.makeText(MainApp.getInstance(), R.string.downloading_started, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }
        } else {
            try {
                Toast.makeText(MainApp.getInstance(), R.string.service_already_running, Toast.LENGTH_LONG).show();
            } catch (Exception e){
                Log.d(TAG, e.toString());
            }
        }
    }

    /**
     * Cancelling marks both tasks as cancelled, which is what lets checkIfRuningUploadsDownloads
     * return false again.
     */
    public void cancelDownloadsUploads() {
        if (downloadDriveFile != null) {
            downloadDriveFile.cancel(true);
        }

        if (uploadDriveFile != null) {
            uploadDriveFile.cancel(true);
        }
    }

    /**
     * A null account keeps the one stored earlier; the stored account is used after the upload and
     * by ZipManager after a download.
     */
    public void saveFile(GoogleSignInAccount googleAccount) {
        if (!checkIfRuningUploadsDownloads()) {

            if (googleAccount != null)
                this.googleAccount = googleAccount;

            uploadDriveFile = new UploadDriveFile().execute();

        } else {
            try {
                Toast.makeText(MainApp.getInstance(), R.string.service_already_running, Toast.LENGTH_LONG).show();
            } catch (Exception e){
                Log.d(TAG, e.toString());
            }
        }
    }

    // A task counts as running until it has been cancelled
    public boolean checkIfRuningUploadsDownloads() {
        // A task that has finished but was never cancelled still counts as running, which is why
        // both onPostExecute methods call cancelDownloadsUploads.
        if (downloadDriveFile == null || downloadDriveFile.isCancelled()) {
            if (uploadDriveFile == null || uploadDriveFile.isCancelled()) {
                return false;
            }
        }
        return true;
    }

    public class DownloadDriveFile extends AsyncTask<Void, Void, Void> {

        /**
         * Becomes true only when the download and the stream close both finish without an
         * exception.
         */
        private boolean downloadSucceeded;

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                java.io.File zipFolder = new java.io.File(ZIP_FOLDER_PATH);

                if (!zipFolder.exists()) {
                    // mkdir creates only the last directory, so the parent of ZIP_FOLDER_PATH has
                    // to exist already.
                    zipFolder.mkdir();
                }

                java.io.File zipFile = new java.io.File(ZIP_FILE_PATH);

                if (!zipFile.exists()) {
                    zipFile.createNewFile();
                }

                FileOutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(ZIP_FILE_PATH);
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }

                try {
                    MyDownloadProgressListener downloadProgressListener = new MyDownloadProgressListener();

                    // The Drive file id stored on the current user selects which file to download.
                    getRequest = mDriveService.files().get(CurrentFirebaseUser.user.drive_file_id);
                    MediaHttpDownloader mediaHttpDownloader = getRequest.getMediaHttpDownloader();
                    // Uses chunked downloads of 256 * 1024 = 262144 bytes each, so the progress
                    // listener is called once per chunk.
                    mediaHttpDownloader.setDirectDownloadEnabled(false);
                    mediaHttpDownloader.setChunkSize(256 * 1024);
                    mediaHttpDownloader.setProgressListener(downloadProgressListener);


                    getRequest.executeMediaAndDownloadTo(outputStream);
                } finally {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                }
                downloadSucceeded = true;


            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            try {
                // Clears the running state before unzipping or reporting an error.
                cancelDownloadsUploads();
                if (downloadSucceeded) {
                    ZipManager.getInstance(googleAccount).unzip(new java.io.File(ZIP_FILE_PATH), new java.io.File(ROOT_FOLDER), true);
                } else {
                    BaseUtils.getInstance().hideProgressDialog();
                    Toast.makeText(MainApp.getInstance(), R.string.something_went_wrong_reload, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }
        }
    }

    public class UploadDriveFile extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            try {

                // Cleared at the start so that onPostExecute reads only the result of this upload.
                DriveServiceHelper.this.file = null;
                File file = new File();
                java.io.File zipFile = new java.io.File(ZIP_FILE_PATH);
                file.setName("flash_backup.db");
                FileContent fileContent = new FileContent("application/db", zipFile);

                createRequest = mDriveService.files().create(file, fileContent);

                MediaHttpUploader mediaHttpUploader = createRequest.getMediaHttpUploader();

                // Disabling direct upload makes the client upload the zip in 256 KiB chunks that
                // report progress.
                mediaHttpUploader.setDirectUploadEnabled(false);

                mediaHttpUploader.setChunkSize(256 * 1024);

                mediaHttpUploader.setProgressListener(new MyUploadProgressListener());

                // Asks Drive to return only the id field, which is the only part read afterwards.
                DriveServiceHelper.this.file = createRequest.setFields("id").execute();
            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);

            cancelDownloadsUploads();

            try {
                // Reads the three stored preference values that are saved in the User record
                // together with the Drive file id.
                String constantPassword = PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_password"));
                String constantQuestion = PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_question"));
                String constantAnswer = PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_answer"));

                // Lowercases the email before the record is checked with FirebaseData.
                User user = new User("", googleAccount.getId(), googleAccount.getDisplayName(), googleAccount.getEmail().toLowerCase(), file.getId(), constantPassword, constantQuestion, constantAnswer);

                FirebaseData.getInstance().checkIfUserExist(user);
                // Deletes the local zip folder once the upload result has been passed on.
                ZipManager.getInstance(googleAccount).deleteRecursive(new java.io.File(ZIP_FOLDER_PATH));

                EventBus.getDefault().post(new Events.BackupSuccess());

                System.out.println("File ID: " + file.getId());
            } catch (Exception e) {
                Log.d(TAG, e.toString());
            }
        }
    }


}
