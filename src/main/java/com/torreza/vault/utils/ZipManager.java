/*
 * Packs the vault's hidden folder into a zip archive on a background task, optionally hands the
 * result to the Drive helper for upload, and unpacks an archive back into a target directory. One
 * shared instance holds the Google account and two flags. saveToDrive is set by zipFolder, then
 * read and cleared at the end of zip. isFromDrive is set by unzip and read in the unzip task's
 * finally block. Results are reported through EventBus (BackupSuccess after a local zip, ReloadApp
 * after every unzip attempt) or by dismissing the progress dialog and showing a toast on the UI
 * thread.
 */
package com.torreza.vault.utils;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.torreza.vault.R;
import com.torreza.vault.app.LockConstants;
import com.torreza.vault.app.MainApp;
import com.torreza.vault.eventbus.Events;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.unity3d.services.core.misc.Utilities;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.greenrobot.eventbus.EventBus;

public class ZipManager {

    /**
     * Created on the first getInstance call and then shared by every caller; creation is not
     * synchronized.
     */
    private static ZipManager _instance = null;
    /**
     * Applies to one zip run only: zipFolder sets it and zip resets it to false when done.
     */
    boolean saveToDrive = false;
    /**
     * Set by unzip before its task starts; when true, the task deletes the whole zip folder once
     * extraction ends.
     */
    boolean isFromDrive = false;
    GoogleSignInAccount googleAccount;
    /**
     * 8 KiB buffer used by every copy loop in this class.
     */
    private static final int BUFFER_SIZE = 8 * 1024;

    private ZipManager() {
    }

    private ZipManager(GoogleSignInAccount account) {

        this.googleAccount = account;
    }

    /**
     * A later non-null account replaces the stored one when it is a different object (reference
     * comparison); null keeps the current account. For example, a first call with null creates an
     * instance that has no account until a later call supplies one.
     */
    public static ZipManager getInstance(GoogleSignInAccount account) {
        if (_instance == null) {
            _instance = new ZipManager(account);
        } else {
            if (account != null && _instance.googleAccount != account)
                _instance.googleAccount = account;
        }
        return _instance;
    }

    /**
     * Returns as soon as the task is queued, so extraction errors never reach the caller; they are
     * printed inside the task.
     */
    public void unzip(File zipFile, File targetDirectory, boolean fromDrive) throws IOException {
        this.isFromDrive = fromDrive;
        new UnzipFile().execute(zipFile, targetDirectory);
    }

    /**
     * Directories are added recursively under their own name and plain files at the archive root.
     * The stream is closed in finally, and the Drive/event step runs only when no exception
     * escaped the loop.
     */
    public void zip(List<File> files, String zipFile) throws IOException {
        ZipOutputStream zos = new ZipOutputStream(
                new FileOutputStream(zipFile));
        try {
            for (File file : files) {
                if (file.isDirectory()) {
                    zipDirectory(file, file.getName(), zos);
                } else {
                    zipFile(file, zos);
                }
            }
            zos.flush();
        } finally {
            zos.close();
        }
        // zip runs on the ZipFile task's background thread, so dialog and toast work is posted to
        // the UI thread.
        if (saveToDrive) {
            try {
                DriveServiceHelper instance = DriveServiceHelper.getInstance(null);
                instance.saveFile(googleAccount);
                Utilities.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BaseUtils.getInstance().hideProgressDialog();
                        Toast.makeText(MainApp.getInstance(), R.string.uploading_started, Toast.LENGTH_LONG).show();

                    }
                });
            }catch (Exception ex){
                Log.d("ContentValues", ex.toString());
                Utilities.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BaseUtils.getInstance().hideProgressDialog();
                    }
                });
            }
        } else {
            EventBus.getDefault().post(new Events.BackupSuccess());
        }
        // Reset even after a failed upload, so the next zip stays local unless zipFolder asks
        // again.
        saveToDrive = false;
    }

    /**
     * Converts paths to File objects and delegates to the list overload.
     */
    public void zip(String[] _files, String zipFile) throws FileNotFoundException,
            IOException {
        List<File> files = new ArrayList<>();
        for (int i = 0; i < _files.length; i++) {
            files.add(new File(_files[i]));
        }
        zip(files, zipFile);
    }

    /**
     * Entry names are paths from the archive root; for example dir "hidden" holding "a/b.jpg"
     * gives "hidden/a/b.jpg". Only files create entries, so empty directories do not appear in the
     * archive.
     */
    private void zipDirectory(File dir, String zipDirName, ZipOutputStream zos)
            throws FileNotFoundException, IOException {
        File[] dirList = dir.listFiles();
        byte[] readBuffer = new byte[BUFFER_SIZE];
        int bytesIn = 0;
        //loop through dirList, and zip the files
        for (File f : dirList) {
            if (!f.isDirectory()) {
                String filePath = f.getName();
                ZipEntry anEntry = new ZipEntry(zipDirName + "/" + filePath);
                //place the zip entry in the ZipOutputStream object
                zos.putNextEntry(anEntry);
                InputStream is = new BufferedInputStream(new FileInputStream(f));
                try {
                    // read returns -1 at end of file; only the bytesIn bytes actually read are
                    // written each pass.
                    while ((bytesIn = is.read(readBuffer)) != -1) {
                        zos.write(readBuffer, 0, bytesIn);
                    }
                } finally {
                    is.close();
                }
                zos.closeEntry();
            } else {
                //if the File object is a directory, call this
                //function again to add its content recursively
                String filePath = f.getName();
                zipDirectory(f, zipDirName + "/" + filePath, zos);
            }
        }

    }

    /**
     * Uses only the base name as the entry, so two listed files with the same name would produce
     * duplicate entry names, which ZipOutputStream rejects with a ZipException.
     */
    private void zipFile(File f, ZipOutputStream zos) throws FileNotFoundException,
            IOException {
        byte[] readBuffer = new byte[BUFFER_SIZE];
        int bytesIn = 0;
        String filePath = f.getName();
        ZipEntry anEntry = new ZipEntry(filePath);
        zos.putNextEntry(anEntry);
        InputStream is = new BufferedInputStream(new FileInputStream(f));
        try {
            while ((bytesIn = is.read(readBuffer)) != -1) {
                zos.write(readBuffer, 0, bytesIn);
            }
        } finally {
            is.close();
        }
        zos.closeEntry();
    }

    /**
     * The flag must be set before the task starts, because zip reads it on the background thread.
     */
    public void zipFolder(boolean saveToDrive) {
        this.saveToDrive = saveToDrive;
        new ZipFile().execute();
    }

    /**
     * Ensures the zip folder exists, then archives the hidden folder to ZIP_FILE_PATH.
     */
    public class ZipFile extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                File file = new File(LockConstants.ZIP_FOLDER_PATH);
                if (!file.exists())
                    file.mkdirs();

                File source_file = new File(LockConstants.HIDDEN_FOLDER_PATH);
                // Passed as one directory, so every entry starts with the hidden folder's own
                // name.
                String[] files = {source_file.getAbsolutePath()};

                try {
                    ZipManager.this.zip(files, LockConstants.ZIP_FILE_PATH);

                } catch (IOException e) {
                    e.printStackTrace();
                    // Nothing was zipped, so there is no upload to wait for: the user is told.
                    Utilities.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BaseUtils.getInstance().hideProgressDialog();
                            Toast.makeText(MainApp.getInstance(), R.string.something_went_wrong_reload, Toast.LENGTH_LONG).show();
                        }
                    });
                }

            } catch (Exception e) {
                // Other failures are only logged here.
                Log.d("ContentValues", e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * params[0] is the archive and params[1] the target directory.
     */
    public class UnzipFile extends AsyncTask<File, Void, Void> {

        @SuppressWarnings("TryFinallyCanBeTryWithResources")
        @Override
        protected Void doInBackground(File... params) {

            ZipInputStream zis = null;
            try {
                zis = new ZipInputStream(
                        new BufferedInputStream(new FileInputStream(params[0])));

                ZipEntry ze;
                int count;
                byte[] buffer = new byte[BUFFER_SIZE];
                // The trailing separator makes the prefix check match only real children: with
                // target "/data/vault/", "/data/vault2/x" does not match.
                String targetPath = params[1].getCanonicalPath() + File.separator;
                while ((ze = zis.getNextEntry()) != null) {
                    File file = new File(params[1], ze.getName());
                    // skip entries that would land outside the target directory
                    if (!file.getCanonicalPath().startsWith(targetPath))
                        continue;
                    // For a file entry the parent directory is prepared; mkdir is tried first and
                    // mkdirs is the fallback for deeper paths.
                    File dir = ze.isDirectory() ? file : file.getParentFile();
                    if (!dir.exists()) dir.mkdir();
                    if (!dir.isDirectory() && !dir.mkdirs()) {
                        throw new FileNotFoundException("Failed to ensure directory: " +
                                dir.getAbsolutePath());
                    }
                    // Directory entries carry no data, so nothing is written for them.
                    if (ze.isDirectory())
                        continue;
                    FileOutputStream fout = new FileOutputStream(file);
                    //noinspection TryFinallyCanBeTryWithResources
                    try {
                        // zis.read returns -1 at the end of the current entry, so each file
                        // receives only its own bytes.
                        while ((count = zis.read(buffer)) != -1)
                            fout.write(buffer, 0, count);
                    } finally {
                        fout.close();
                    }
                }

            } catch (FileNotFoundException e1) {
                // Any error stops extraction; entries already written stay on disk.
                e1.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs after success and failure alike, so ReloadApp is always posted and the
                // Drive download folder is always removed when isFromDrive is set.
                if (isFromDrive)
                    deleteRecursive(new File(LockConstants.ZIP_FOLDER_PATH));

                EventBus.getDefault().post(new Events.ReloadApp());
                try {
                    if (zis != null)
                        zis.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty directory; results of
     * delete are ignored.
     */
    public void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }

}
