/*
 * Moves files into and out of the vault's private folders and keeps the database rows in step, all
 * through one shared instance returned by getInstance. hideFile and restore_Cursor_file each start
 * a Timer that fires every 200 ms; a tick handles one item only while the isFileCopied gate is
 * open and then advances the shared count. The tick that finds count equal to the batch size
 * cancels the timer, resets count and closes the progress dialog. Hiding gives each file a random
 * UUID name ending in ".cvault" and adds a file row, while restoring moves the stored file back
 * out and deletes its row; paths on a removable volume go through a DocumentFile under the tree
 * URI stored in SharedPref. The timer, counter, gate and dialog are instance fields, so two
 * overlapping batches would share them.
 */
package com.torreza.vault.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import com.torreza.vault.R;
import com.torreza.vault.app.LockConstants;
import com.torreza.vault.app.MainApp;
import com.torreza.vault.audios.Audios_Fragments_Activity;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.contacts.ContactsActivyty;
import com.torreza.vault.database.DBHelper;
import com.torreza.vault.database.FilesSelection;
import com.torreza.vault.database.FoldersSelection;
import com.torreza.vault.eventbus.Events;
import com.torreza.vault.files.Files_Fragments_Activity;
import com.torreza.vault.getfiles.Get_AllAudioFolders_AsyncTask;
import com.torreza.vault.getfiles.Get_AllImagesFolders_AsyncTask;
import com.torreza.vault.getfiles.Get_AllVideoFolders_AsyncTask;
import com.torreza.vault.image.Images_Fragments_Activity;
import com.torreza.vault.intruder.UnAuthorised_Activity;
import com.torreza.vault.model.AllFiles_Cursor_Model;
import com.torreza.vault.model.All_Files_Model;
import com.torreza.vault.model.Folder_Model;
import com.torreza.vault.notes.NotesListActivyty;
import com.torreza.vault.realBrowser.browserViews.CustomWebView;
import com.torreza.vault.trash.Trash_Fragments_Activity;
import com.torreza.vault.video.Videos_Fragments_Activity;
import com.unity3d.services.core.misc.Utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class MovingFiles {
    public static String TAG = MovingFiles.class.getName();
    private static MovingFiles instance;
    /**
     * Timer of the batch in progress. The finishing tick cancels it through this field, not
     * through the task itself, and each new batch replaces it.
     */
    public Timer timer;
    /**
     * Index of the next item in the current batch, which is also the number of items already
     * handled. publishProgress shows count + 1, and the finishing tick resets it to 0 so the next
     * batch starts at its first item.
     */
    public int count = 0;
    /**
     * Gate between timer ticks. A tick only starts the next file while this is true, so a file
     * still moving blocks later ticks. move_Restore_File sets it back to true when it finishes,
     * and move_Hide_File only when it finishes without an exception.
     */
    public boolean isFileCopied = true;
    /**
     * Built by showProgressDialog and read by publishProgress and hideProgressDialog, which both
     * check that the dialog is non-null and showing before they use it or its views.
     */
    public Dialog progress_dialog;
    public TextView txtCount;
    public ProgressBar progressbar;

    /**
     * Latest camera capture targets and names, set by getImageUriFile, getVideoUriFile and the
     * launch methods; each call overwrites the values of the previous capture of that kind.
     */
    public File image_file = null, video_file = null;
    public Uri imageUriFile, videoUriFile;
    public String imageFileName, videoFileName;
    /**
     * Set first to a name-based UUID of the timestamp name, then replaced by the real name of the
     * temporary file, which is what is stored on disk.
     */
    public String encrypted_imageFileName, encrypted_VideoFileName;
    public String mCurrentPhotoPath;

    /**
     * Private so that getInstance is the only way to obtain the object and its shared batch state.
     */
    private MovingFiles() {
    }

    /**
     * Creates the instance lazily on the first call; every later call returns that same object.
     */
    public static MovingFiles getInstance() {
        if (instance == null) {
            instance = new MovingFiles();
        }
        return instance;
    }

    /**
     * Hides every entry of selectedFiles into folder_model's folder, one per timer tick; entries
     * may be File objects or path strings. A null or empty list only shows msg, so no event is
     * logged and no timer starts. Example with three files: ticks handle indexes 0, 1 and 2, count
     * reaches 3, and the next tick runs the finishing branch.
     */
    public void hideFile(final List selectedFiles, Folder_Model folder_model, final Activity activity, String msg) {
        if (selectedFiles == null || selectedFiles.size() <= 0) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            return;
        }

        // The hidden-files event is logged once per batch, before any file moves.
        Firebase_Event_Constants.getInstance().log_HiddenFiles_Count_Event();

        // If building the dialog throws, the error is only logged and the timer below still
        // starts; publishProgress then skips its updates because no dialog is showing.
        Utilities.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    showProgressDialog(null, selectedFiles, activity);
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            }
        });


        // java.util.Timer runs this task on its own background thread, starting at once and
        // repeating every 200 ms, so anything that touches views is posted through
        // Utilities.runOnUiThread.
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                // Reached only after every item was handled. The gate is reopened so that the next
                // batch's first tick can proceed.
                if (count == selectedFiles.size()) {
                    timer.cancel();
                    isFileCopied = true;
                    Utilities.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();
                            EventBus.getDefault().post(new Events.AllFilesHided());
                            count = 0;
                            // The MainApp path lists queue shared paths by type. When the
                            // finishing batch's type still has a non-empty list, that list is
                            // cleared and the next non-empty list in rotating order is hidden into
                            // its "Default ..." folder by hideFileFromShare, which starts a new
                            // batch. The order is 1 then 2, 3, 4; 2 then 3, 4, 1; 3 then 4, 1, 2;
                            // 4 then 1, 2, 3. Example: images finish while videos are empty and
                            // audio is queued, so the image list is cleared and the audio list
                            // goes to "Default audios".
                            if (folder_model != null) {
                                if (folder_model.folder_type == 1) {
                                    new Get_AllImagesFolders_AsyncTask().execute();
                                    if (MainApp.stringArrayListPathImages.size() > 0) {
                                        MainApp.stringArrayListPathImages.clear();

                                        if (MainApp.stringArrayListPathVideos.size() > 0) {
                                            hideFileFromShare(activity, "Default videos", 2, MainApp.stringArrayListPathVideos);
                                        } else if (MainApp.stringArrayListPathAudio.size() > 0) {
                                            hideFileFromShare(activity, "Default audios", 3, MainApp.stringArrayListPathAudio);
                                        } else if (MainApp.stringArrayListPathFiles.size() > 0) {
                                            hideFileFromShare(activity, "Default files", 4, MainApp.stringArrayListPathFiles);
                                        }
                                    }
                                } else if (folder_model.folder_type == 2) {
                                    new Get_AllVideoFolders_AsyncTask().execute();
                                    if (MainApp.stringArrayListPathVideos.size() > 0) {
                                        MainApp.stringArrayListPathVideos.clear();
                                        if (MainApp.stringArrayListPathAudio.size() > 0) {
                                            hideFileFromShare(activity, "Default audios", 3, MainApp.stringArrayListPathAudio);
                                        } else if (MainApp.stringArrayListPathFiles.size() > 0) {
                                            hideFileFromShare(activity, "Default files", 4, MainApp.stringArrayListPathFiles);
                                        } else if (MainApp.stringArrayListPathImages.size() > 0) {
                                            hideFileFromShare(activity, "Default images", 1, MainApp.stringArrayListPathImages);
                                        }
                                    }
                                } else if (folder_model.folder_type == 3) {
                                    new Get_AllAudioFolders_AsyncTask().execute();
                                    if (MainApp.stringArrayListPathAudio.size() > 0) {
                                        MainApp.stringArrayListPathAudio.clear();
                                        if (MainApp.stringArrayListPathFiles.size() > 0) {
                                            hideFileFromShare(activity, "Default files", 4, MainApp.stringArrayListPathFiles);
                                        } else if (MainApp.stringArrayListPathImages.size() > 0) {
                                            hideFileFromShare(activity, "Default images", 1, MainApp.stringArrayListPathImages);
                                        } else if (MainApp.stringArrayListPathVideos.size() > 0) {
                                            hideFileFromShare(activity, "Default videos", 2, MainApp.stringArrayListPathVideos);
                                        }
                                    }
                                } else if (folder_model.folder_type == 4) {
                                    if (MainApp.stringArrayListPathFiles.size() > 0) {
                                        MainApp.stringArrayListPathFiles.clear();
                                        if (MainApp.stringArrayListPathImages.size() > 0) {
                                            hideFileFromShare(activity, "Default images", 1, MainApp.stringArrayListPathImages);
                                        } else if (MainApp.stringArrayListPathVideos.size() > 0) {
                                            hideFileFromShare(activity, "Default videos", 2, MainApp.stringArrayListPathVideos);
                                        } else if (MainApp.stringArrayListPathAudio.size() > 0) {
                                            hideFileFromShare(activity, "Default audios", 3, MainApp.stringArrayListPathAudio);
                                        }
                                    }
                                }
                            }
                        }
                    });
                } else if (isFileCopied) {
                    Utilities.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            publishProgress(selectedFiles.size());
                        }
                    });

                    // Closed while this tick moves the file and reopened after count++ below, even
                    // when move_Hide_File caught an exception, so a file that fails is still
                    // counted and the batch moves past it.
                    isFileCopied = false;
                    if (selectedFiles.size() > count) {
                        File file;
                        // Each entry must be a File or a String path; any other element type fails
                        // the cast to String.
                        if (selectedFiles.get(count) instanceof File) {
                            file = (File) selectedFiles.get(count);
                        } else {
                            file = new File((String) selectedFiles.get(count));
                        }
                        String mine_type = MovingFiles.getInstance().getMimeType(file);

                        // folder_type picks both the vault directory constant and the type stored
                        // in the row; every value other than 1, 2 or 3 is stored as a type 4 file.
                        if (folder_model.folder_type == 1) {
                            newFileToBeHidded(activity, folder_model.folder_id, folder_model.folder_name, file, mine_type, LockConstants.CREATED_IMAGE_PATH, 1);
                        } else if (folder_model.folder_type == 2) {
                            newFileToBeHidded(activity, folder_model.folder_id, folder_model.folder_name, file, mine_type, LockConstants.CREATED_VIDEO_PATH, 2);
                        } else if (folder_model.folder_type == 3) {
                            newFileToBeHidded(activity, folder_model.folder_id, folder_model.folder_name, file, mine_type, LockConstants.CREATED_AUDIO_PATH, 3);
                        } else {
                            newFileToBeHidded(activity, folder_model.folder_id, folder_model.folder_name, file, mine_type, LockConstants.CREATED_FILES_PATH, 4);

                        }
                        // count moves on before the gate reopens, so the next tick sees either the
                        // next index or the finishing condition.
                        count++;
                        isFileCopied = true;
                    }
                }
            }
        }, 0, 200);
    }

    /**
     * Builds the database row for one file and hands it to move_Hide_File, which moves the file to
     * path under the new name and inserts the row only after a move that succeeds. The stored name
     * is a random UUID plus ".cvault", so two files with the same display name never collide.
     * Example: "/storage/emulated/0/DCIM/a.jpg" keeps display name "a.jpg" and original folder
     * "/storage/emulated/0/DCIM". The first two timestamps come from the file's last-modified time
     * and the third from the current time.
     */
    public void newFileToBeHidded(Activity activity, String folder_id, String folder_name, File file, String mine_type, String path, int folder_type) {
        String display_name = file.getName();
        String ori_encryped_name = UUID.randomUUID().toString();
        String encrypted_name = ori_encryped_name + ".cvault";
        String o_path = deleteLastWord(file.getAbsolutePath(), "/");

        AllFiles_Cursor_Model allFiles_Cursor_Model = new AllFiles_Cursor_Model(
                0,
                folder_type,
                o_path,
                display_name,
                path,
                encrypted_name,
                folder_id,
                folder_name,
                mine_type,
                file.length(),
                TimeUtils.getFormattedTimestamp(activity, file.lastModified()),
                TimeUtils.getFormattedTimestamp(activity, file.lastModified()),
                TimeUtils.getFormattedTimestamp(activity, Calendar.getInstance().getTimeInMillis()),
                "",
                0,
                null);
        move_Hide_File(file, new File(path, encrypted_name), activity, allFiles_Cursor_Model);
    }

    /**
     * Restores the rows of cursor from the vault, one per timer tick. With ifOriginalPath true
     * each file goes back to ori_Path under its display name; otherwise it goes to the export
     * folder for its file_type. A null or empty cursor only shows msg and starts nothing.
     */
    public void restore_Cursor_file(Cursor cursor, final Activity activity, String msg, boolean ifOriginalPath) {
        if (cursor == null || cursor.getCount() <= 0) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            return;
        }

        Utilities.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgressDialog(cursor, null, activity);
            }
        });

        // Logs one unhide event named after the calling activity's class; any other activity logs
        // nothing.
        if (activity instanceof Videos_Fragments_Activity)
            Firebase_Event_Constants.getInstance().log_Firebase_Event("unhide_video", "unhide_video");
        else if (activity instanceof Images_Fragments_Activity)
            Firebase_Event_Constants.getInstance().log_Firebase_Event("unhide_images", "unhide_images");
        else if (activity instanceof Audios_Fragments_Activity)
            Firebase_Event_Constants.getInstance().log_Firebase_Event("unhide_audio", "unhide_audio");
        else if (activity instanceof Files_Fragments_Activity)
            Firebase_Event_Constants.getInstance().log_Firebase_Event("unhide_file", "unhide_file");


        // Same 200 ms fixed-rate scheme as hideFile, but here each row's work is posted to the UI
        // thread instead of running on the timer thread.
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                // After the last row, the first row is read again only to choose which folder list
                // to refresh; file type 4 refreshes none. The dialog is then closed, which also
                // posts SetupUdapter.
                if (count == cursor.getCount()) {
                    timer.cancel();
                    count = 0;

                    cursor.moveToPosition(count);
                    AllFiles_Cursor_Model restore_file = new AllFiles_Cursor_Model(cursor);

                    if (restore_file.file_type == 2) {
                        new Get_AllVideoFolders_AsyncTask().execute();
                    } else if (restore_file.file_type == 1) {
                        new Get_AllImagesFolders_AsyncTask().execute();
                    } else if (restore_file.file_type == 3) {
                        new Get_AllAudioFolders_AsyncTask().execute();
                    }
                    hideProgressDialog();
                } else if (isFileCopied) {
                    Utilities.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            publishProgress(cursor.getCount());

                            // Closed here and reopened by move_Restore_File. If an exception is
                            // thrown before the move, the gate stays closed and no further rows
                            // are processed.
                            isFileCopied = false;
                            if (cursor.getCount() >= count) {

                                try {
                                    cursor.moveToPosition(count);
                                    AllFiles_Cursor_Model restore_file = new AllFiles_Cursor_Model(cursor);
                                    // The stored copy lives at the row's vault path under its
                                    // encrypted name, not its display name.
                                    File src = new File(restore_file.path + File.separator, restore_file.encrypted_name);


                                    File dist, dir;
                                    // Every destination is the chosen folder plus the row's
                                    // display name, so a file with the same name already in that
                                    // folder is the target of the move.
                                    if (ifOriginalPath) {
                                        dist = new File(restore_file.ori_Path + File.separator, restore_file.display_name);
                                        dir = new File(restore_file.ori_Path);
                                    } else {
                                        if (restore_file.file_type == 1) {
                                            dist = new File(LockConstants.IMAGE_EXPORT_PATH + File.separator, restore_file.display_name);
                                            dir = new File(LockConstants.IMAGE_EXPORT_PATH);
                                        } else if (restore_file.file_type == 2) {
                                            dist = new File(LockConstants.VIDEO_EXPORT_PATH + File.separator, restore_file.display_name);
                                            dir = new File(LockConstants.VIDEO_EXPORT_PATH);
                                        } else if (restore_file.file_type == 3) {
                                            dist = new File(LockConstants.AUDIO_EXPORT_PATH + File.separator, restore_file.display_name);
                                            dir = new File(LockConstants.AUDIO_EXPORT_PATH);
                                        } else {
                                            dist = new File(LockConstants.FILE_EXPORT_PATH + File.separator, restore_file.display_name);
                                            dir = new File(LockConstants.FILE_EXPORT_PATH);
                                        }
                                    }
                                    // Creates any missing folders on the way to the destination;
                                    // the result of mkdirs is not checked, so a failure only shows
                                    // up as a failed move.
                                    if (!dir.exists())
                                        dir.mkdirs();
                                    // move_Restore_File catches its own exceptions, so count
                                    // advances even when the move failed and that row's file and
                                    // database entry stay in the vault.
                                    move_Restore_File(src, dist, activity, restore_file);
                                    count++;

                                } catch (Exception e) {
                                    Log.d(TAG, e.toString());
                                }
                            }
                        }
                    });
                }
            }
        }, 0, 200);
    }

    /**
     * Hides a list of shared paths into the folder named name of the given type, creating that
     * folder when the lookup finds none. The new folder's id is a name-based UUID, so the same
     * name always yields the same id. A null cursor does nothing, and the paths stay queued.
     */
    public void hideFileFromShare(Activity activity, String name, int file_type, List<String> sharePathList) {
        Folder_Model model;

        // The cursor is closed once the model is built, before hideFile starts the batch.
        Cursor cursor = FoldersSelection.getInstance().searchFolder(name, file_type);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                model = new Folder_Model(cursor);
            } else {
                String id = UUID.nameUUIDFromBytes(name.getBytes()).toString();
                model = new Folder_Model(
                        id,
                        name,
                        file_type,
                        TimeUtils.getFormattedTimestamp(activity, Calendar.getInstance().getTimeInMillis()),
                        TimeUtils.getFormattedTimestamp(activity, Calendar.getInstance().getTimeInMillis()),
                        0);
                DBHelper.getInstance().addFolder(model);
            }
            cursor.close();
            hideFile(sharePathList, model, activity, activity.getString(R.string.please_select_at_least_one_file));
        }
    }

    /**
     * Moves one vault file back to dist. Whether dist is on primary storage is decided by a
     * substring test, so "/storage/emulated/0/Pictures/x.jpg" containing the external storage path
     * is renamed in place. Any other path is copied through the removable volume's document tree.
     * A failed rename or copy throws, which skips deleting the row and the source; the gate is
     * reopened in both outcomes.
     */
    public void move_Restore_File(final File src, final File dist, final Activity activity, AllFiles_Cursor_Model allFiles_Cursor_model) {

        try {
            if (dist.getAbsolutePath().contains(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                if (!src.renameTo(dist))
                    throw new IOException("Unable to move " + src + " to " + dist);
            } else if (!copyToSdCard(src, dist, activity))
                throw new IOException("Unable to copy " + src + " to " + dist);

            // Refreshes the modification time of the restored file, then asks the media scanner to
            // index it at its new path.
            setLastModifiedTimeNow(dist);
            deleteRecursive(src, activity);

            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dist)));
            // The row is deleted by encrypted name and type only after the file has been moved or
            // copied.
            FilesSelection.getInstance().deleFileByName(allFiles_Cursor_model.encrypted_name, allFiles_Cursor_model.file_type);

            // After a rename the source no longer exists, so this delete matters only for the copy
            // path, where the vault copy would otherwise remain.
            if (src != null) {
                src.delete();
            }
            isFileCopied = true;
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            isFileCopied = true;
        }
    }

    /**
     * Moves one original file into the vault as dist. Sources under primary external storage are
     * renamed; other sources are copied with channels, and the original is then removed through
     * the document tree. The row is inserted only after the move succeeds. On an exception nothing
     * is inserted and the gate stays closed here; hideFile reopens it.
     */
    public void move_Hide_File(final File src, final File dist, final Activity activity, AllFiles_Cursor_Model allFiles_Cursor_model) {

        try {
            if (src.getAbsolutePath().contains(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                if (!src.renameTo(dist))
                    throw new IOException("Unable to move " + src + " to " + dist);
            } else
                copyFromSdCard(src, dist);

            setLastModifiedTimeNow(dist);
            deleteRecursive(src, activity);

            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dist)));
            // The second broadcast scans the old path, which no longer holds the file, so the
            // media scanner can update its entry for it.
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(src)));

            DBHelper.getInstance().addNewFile(allFiles_Cursor_model);

            if (src != null) {
                // The same substring test as above: a source outside primary storage is removed
                // through the document tree as well as by a plain File delete.
                if (!src.getAbsolutePath().contains(Environment.getExternalStorageDirectory().getAbsolutePath()))
                    deletefilesfromSDcard(activity, src);
                src.delete();
            }

            // The browser's shared path list is cleared after every hidden file, not only at the
            // end of a batch.
            CustomWebView.stringArrayListPath.clear();
            // The gate is reopened here only on success; hideFile reopens it either way after
            // counting the file.
            isFileCopied = true;
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Deletes src on a removable volume through the granted document tree. getDocumentFile is
     * called with isDirectory false, so a name missing from the tree is created as a file before
     * it is deleted. Nothing happens when src is not under a known removable root or the tree
     * lookup returns null.
     */
    public void deletefilesfromSDcard(Activity context, File src) {

        String mimeType = getMimeType(src);
        DocumentFile documentFile = getDocumentFile(src, mimeType, false);
        if (documentFile != null) {
            documentFile.delete();
            Log.d(TAG, "Found file " + documentFile.getName() + " with size " + documentFile.length());

            try {
                OutputStream outputStream = context.getContentResolver().openOutputStream(documentFile.getUri());
                if (outputStream != null)
                    outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies src to dst on a removable volume through the granted document tree, 16 KiB at a time.
     * It returns false when the copy or closing the streams fails, and errors are printed.
     */
    public boolean copyToSdCard(File src, File dst, Context context) {

        FileInputStream in = null;
        OutputStream out = null;
        // Starts true; any caught failure in the copy or in closing either stream turns it false.
        boolean copied = true;

        try {
            String mimeType = getMimeType(src);
            // Resolves, and creates if missing, the destination document under the saved tree,
            // including any missing parent folders.
            DocumentFile documentFile = getDocumentFile(dst, mimeType, false);

            in = new FileInputStream(src);
            out = context.getContentResolver().openOutputStream(documentFile.getUri());

            // Transfer bytes from in to out
            byte[] buf = new byte[16384];
            int len;
            // read returns -1 at end of file and may fill only part of the buffer, so only len
            // bytes are written each time.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            copied = false;
        } catch (IOException e) {
            e.printStackTrace();
            copied = false;
        } finally {
            // Each stream is closed in its own try, so a failure closing the input still lets the
            // output close.
            try {
                if (in != null)
                    in.close();
            } catch (IOException e) {
                e.printStackTrace();
                copied = false;
            }
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
                copied = false;
            }
        }
        return copied;
    }

    /**
     * Maps a File path onto the document tree stored in SharedPref, creating missing parts along
     * the way. Example: with removable root "/storage/SD", "/storage/SD/Vault/a.jpg" gives the
     * relative path "Vault/a.jpg". "Vault" is created as a folder if missing and "a.jpg" as a file
     * of mimeType unless isDirectory is true. It returns null when no removable root contains the
     * file or the canonical path fails.
     */
    public static DocumentFile getDocumentFile(final File file, String mimeType, final boolean isDirectory) {
        String baseFolder = getExtSdCardFolder(file);

        if (baseFolder == null) {
            return null;
        }

        String relativePath = null;
        try {
            String fullPath = file.getCanonicalPath();
            // The + 1 skips the separator that follows the root, so the relative path has no
            // leading slash.
            relativePath = fullPath.substring(baseFolder.length() + 1);
        } catch (IOException e) {
            return null;
        }

        Uri treeUri = Uri.parse(SharedPref.getSharedPreferenceUri());
        if (treeUri == null) return null;

        DocumentFile document = DocumentFile.fromTreeUri(MainApp.getInstance(), treeUri);
        // Each part is looked up from the tree's root document downward, so the relative path is
        // read as relative to that root.
        String[] parts = relativePath.split("\\/");
        for (int i = 0; i < parts.length; i++) {
            DocumentFile nextDocument = document.findFile(parts[i]);
            if (nextDocument == null) {
                // Intermediate parts are always created as folders. The last part becomes a folder
                // only when isDirectory is true; an existing document of either kind is reused as
                // found.
                if ((i < parts.length - 1) || isDirectory) {
                    nextDocument = document.createDirectory(parts[i]);
                } else {
                    nextDocument = document.createFile(mimeType, parts[i]);
                }
            }
            document = nextDocument;
        }

        return document;
    }

    /**
     * Returns the first removable root that is a string prefix of the file's canonical path, or
     * null when none matches or canonicalisation fails.
     */
    public static String getExtSdCardFolder(final File file) {
        String[] extSdPaths = getExtSdCardPaths();
        try {
            for (int i = 0; i < extSdPaths.length; i++) {
                if (file.getCanonicalPath().startsWith(extSdPaths[i])) {
                    return extSdPaths[i];
                }
            }
        } catch (IOException e) {
            return null;
        }
        return null;
    }

    /**
     * Lists the roots of the removable volumes. For each app external files folder other than the
     * primary one, the path is cut at "/Android/data":
     * "/storage/SD/Android/data/<pkg>/files/external" becomes "/storage/SD". Null entries are
     * skipped; for Android they stand for volumes that are unavailable. Paths without that segment
     * are logged and left out.
     */
    private static String[] getExtSdCardPaths() {
        List<String> paths = new ArrayList<>();
        for (File file : MainApp.getInstance().getExternalFilesDirs("external")) {
            if (file != null && !file.equals(MainApp.getInstance().getExternalFilesDir("external"))) {
                int index = file.getAbsolutePath().lastIndexOf("/Android/data");
                if (index < 0) {
                    Log.w(TAG, "Unexpected external file dir: " + file.getAbsolutePath());
                } else {
                    String path = file.getAbsolutePath().substring(0, index);
                    try {
                        // The root is canonicalised so it can be compared with canonical file
                        // paths in getExtSdCardFolder.
                        path = new File(path).getCanonicalPath();
                    } catch (IOException e) {
                        // Keep non-canonical path.
                    }
                    paths.add(path);
                }
            }
        }
        return paths.toArray(new String[paths.size()]);
    }

    /**
     * Copies sourceFile into destFile with one channel transfer; FileOutputStream creates or
     * truncates destFile first. IO errors propagate to the caller after both channels are closed,
     * and closing a channel also closes its stream.
     */
    public static void copyFromSdCard(File sourceFile, File destFile) throws IOException {
        FileChannel source = null;
        FileChannel destination = null;
        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            source.transferTo(0, source.size(), destination);
        } finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
    }

    /**
     * Updates the modification time of dist without changing its content. The length is raised by
     * one byte and set back, and the file system records these as writes. A missing file is left
     * alone and errors are only logged.
     */
    public void setLastModifiedTimeNow(File dist) {
        if (!dist.exists())
            return;
        try (RandomAccessFile randomAccessFile = new RandomAccessFile(dist, "rw")) {

            long lastModifiedTime = randomAccessFile.length();
            randomAccessFile.setLength(lastModifiedTime + 1); // It will increase file size by 1 byte
            randomAccessFile.setLength(lastModifiedTime); // It will reset the file size to original one
            randomAccessFile.close();

        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Builds a non-cancelable, untitled progress dialog with a transparent, full-width window. The
     * total comes from the cursor's row count when cursor is set, otherwise from the list's size,
     * so one of the two must be non-null. The text starts at item 1 of that total, and the bar's
     * maximum equals the total.
     */
    public void showProgressDialog(Cursor cursor, List selectedFiles, Activity activity) {
        progress_dialog = new Dialog(activity);
        progress_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progress_dialog.setContentView(R.layout.dialog_progress);
        if (progress_dialog.getWindow() != null) {
            progress_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            progress_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            progress_dialog.setCancelable(false);
            progress_dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
        }
        progressbar = progress_dialog.findViewById(R.id.progress_bar);
        // Tints the bar with the theme color stored in SharedPref.
        progressbar.setProgressTintList(ColorStateList.valueOf(SharedPref.get_Theme_Color()));
        txtCount = progress_dialog.findViewById(R.id.txt_count);
        TextView textView = progress_dialog.findViewById(R.id.txt_title);

        textView.setText(activity.getString(R.string.moving_files));

        if (cursor != null) {
            txtCount.setText(activity.getString(R.string.moving_1_of) + cursor.getCount());
            progressbar.setMax(cursor.getCount());
        } else {
            txtCount.setText(activity.getString(R.string.moving_1_of) + selectedFiles.size());
            progressbar.setMax(selectedFiles.size());
        }

        // The dialog is shown only while the activity is not finishing; otherwise publishProgress
        // and hideProgressDialog see it as not showing and skip their work.
        if (activity != null && !activity.isFinishing()) {
            progress_dialog.show();
        }
    }

    /**
     * Confirms the deletion of the current selection, and the Yes branch depends on the screen and
     * a setting. Contacts, notes and intruder screens only post DeleteSelectedFiles for their own
     * handling. The trash screen deletes the selected files of folder_model's type for good.
     * Elsewhere, files or folders are deleted for good when the recently-deleted setting is 0;
     * otherwise they are only marked deleted.
     */
    public void showDeleteAlertDialog(boolean ifFolder, final Activity activity, final Folder_Model folder_model) {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setTitle(activity.getString(R.string.warning));
        alertDialog.setMessage(activity.getString(R.string.delete_selected_files));
        alertDialog.setCancelable(false);
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
        }

        // Checks run in order, so the trash screen deletes for good whatever the recently-deleted
        // setting holds.
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (activity instanceof ContactsActivyty || activity instanceof NotesListActivyty || activity instanceof UnAuthorised_Activity) {
                    EventBus.getDefault().post(new Events.DeleteSelectedFiles());
                } else if (activity instanceof Trash_Fragments_Activity) {
                    Cursor cursor = FilesSelection.getInstance().getAllSelectedFilesByType(folder_model.folder_type);
                    deleteSelectedFilesFromCursor(cursor, ifFolder, activity);
                } else if (SharedPref.get_Recently_Deleted() == 0) {
                    if (!ifFolder) {
                        if (folder_model != null) {
                            Cursor cursor = FilesSelection.getInstance().getAllSelectedFilesByType(folder_model.folder_type);
                            deleteSelectedFilesFromCursor(cursor, ifFolder, activity);
                        }
                    } else {
                        Cursor cursor = FoldersSelection.getInstance().getAllSelectedFolders();
                        deleteSelectedFilesFromCursor(cursor, ifFolder, activity);
                    }
                } else {
                    markFilesDeleted(ifFolder, activity, folder_model);
                }
                alertDialog.dismiss();
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        if (!activity.isFinishing()) {
            alertDialog.show();
        }
    }

    /**
     * Asks where to restore the rows of cursor. A null cursor shows nothing.
     */
    public void showUnhideAlertDialog(final Cursor cursor, final Activity activity) {
        if (cursor != null) {
            // A one-element array so the anonymous listeners can share and change the choice; -1
            // means nothing was picked yet.
            final int choise[] = {-1};
            AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(activity.getResources().getString(R.string.unhide_to))
                    .setPositiveButton(activity.getResources().getString(R.string.unhide), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // With no choice picked, Unhide does nothing. Choice 0 restores to the
                            // export folders and any other index to the original paths. The
                            // activity must be a Base_Activity, since it is cast to one to hide
                            // the bottom sheet.
                            if (choise[0] != -1) {
                                getInstance().restore_Cursor_file(cursor, activity, activity.getString(R.string.please_select_at_least_one_file), choise[0] != 0);
                                ((Base_Activity) activity).showBottomSheetFiles(false, false);
                            }
                        }
                    })
                    .setNeutralButton(activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setSingleChoiceItems(activity.getResources().getStringArray(R.array.unhide_dialog), -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            choise[0] = which;
                            Log.d(TAG, String.valueOf(which));
                        }
                    });
            if (!activity.isFinishing()) {
                builder.show();
            }
        }
    }

    /**
     * Marks the selection deleted instead of removing files. In file mode the selected files of
     * folder_model's type are marked with a null folder id, and nothing happens if folder_model is
     * null. In folder mode every selected folder has its files marked, and its row is deleted
     * unless the name is one of the four default folder names. For a default folder a toast is
     * shown for each one instead.
     */
    public void markFilesDeleted(boolean ifFolder, Activity activity, Folder_Model folder_model) {
        if (!ifFolder) {
            if (folder_model != null) {
                FilesSelection.getInstance().markFilesDeleted(null, folder_model.folder_type);
            }
        } else {
            Cursor selected_Folders = FoldersSelection.getInstance().getAllSelectedFolders();

            if (selected_Folders != null) {
                for (int i = 0; i < selected_Folders.getCount(); i++) {
                    selected_Folders.moveToPosition(i);
                    Folder_Model model = new Folder_Model(selected_Folders);
                    FilesSelection.getInstance().markFilesDeleted(model.folder_id, model.folder_type);

                    if (!model.folder_name.equals("Default images") && !model.folder_name.equals("Default videos") && !model.folder_name.equals("Default audios") && !model.folder_name.equals("Default files")) {
                        FoldersSelection.getInstance().deleteFolder(model);
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.cant_delete_default_folder), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        // Posted in every case, even when nothing was marked, so the screen can reload.
        EventBus.getDefault().post(new Events.DeleteSelectedFiles());
    }

    /**
     * Deletes the vault files of the selection for good, together with their rows. In file mode
     * every selected row's file is deleted first, then the selected rows of one type. In folder
     * mode each folder's files and rows go first, then the folder itself. Any exception is logged
     * and stops the rest.
     */
    public void deleteSelectedFilesFromCursor(Cursor cursor, boolean ifFolder, Activity activity) {
        try {
            if (!ifFolder) {
                if (cursor != null && cursor.getCount() > 0) {
                    for (int i = 0; i < cursor.getCount(); i++) {
                        cursor.moveToPosition(i);
                        AllFiles_Cursor_Model allFiles_Cursor_model = new AllFiles_Cursor_Model(cursor);
                        // The vault copy is found by its encrypted name in the stored path; a
                        // delete that fails is not reported.
                        File file = new File(allFiles_Cursor_model.path + File.separator + allFiles_Cursor_model.encrypted_name);
                        file.delete();
                    }
                    // After the loop the cursor sits on its last row, so the type comes from that
                    // row and the selection is taken to share one file_type.
                    FilesSelection.getInstance().deleteAllSelectedFiles(cursor.getInt(cursor.getColumnIndexOrThrow("file_type")));
                }
            } else {
                if (cursor != null && cursor.getCount() > 0) {
                    for (int i = 0; i < cursor.getCount(); i++) {
                        cursor.moveToPosition(i);
                        Folder_Model folder_model = new Folder_Model(cursor);
                        Cursor files_cursor = FilesSelection.getInstance().getFilesByFileIdOrFolderType(folder_model.folder_id, folder_model.folder_type);
                        if (files_cursor != null) {
                            for (int j = 0; j < files_cursor.getCount(); j++) {
                                files_cursor.moveToPosition(j);
                                AllFiles_Cursor_Model allFiles_Cursor_model = new AllFiles_Cursor_Model(files_cursor);
                                File file = new File(allFiles_Cursor_model.path + File.separator + allFiles_Cursor_model.encrypted_name);
                                file.delete();
                                FilesSelection.getInstance().deleFileByName(allFiles_Cursor_model.encrypted_name, allFiles_Cursor_model.file_type);
                            }
                            // The type comes from the current folder row, so it differs from
                            // folder to folder within this loop.
                            FilesSelection.getInstance().deleteAllSelectedFiles(cursor.getInt(cursor.getColumnIndexOrThrow("folder_type")));
                            FoldersSelection.getInstance().deleteFolder(folder_model);
                            files_cursor.close();
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    /**
     * Deletes the vault file of every row in cursor and then calls FilesSelection.deleteOldFiles.
     * A null or empty cursor does neither.
     */
    public void deleteOldFiles(Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                AllFiles_Cursor_Model allFiles_Cursor_model = new AllFiles_Cursor_Model(cursor);
                File file = new File(allFiles_Cursor_model.path + File.separator + allFiles_Cursor_model.encrypted_name);
                file.delete();
            }
            FilesSelection.getInstance().deleteOldFiles();
        }
    }

    /**
     * Deletes each path directly; failures are ignored, and with File.delete a directory goes only
     * when it is empty.
     */
    public void deleteSelectedFiles(List<String> selectedFiles) {
        if (selectedFiles != null && selectedFiles.size() > 0) {
            for (String file_path : selectedFiles) {
                File file = new File(file_path);
                file.delete();
            }
        }
    }

    /**
     * The parameter holds the batch total, not a list. Example: count 2 with a total of 5 shows
     * "Moving 3 of 5" and sets the bar to 3. The text changes only while count + 1 is at most the
     * total, but the bar is always updated.
     */
    public void publishProgress(int selectedFiles) {
        if (progress_dialog != null && progress_dialog.isShowing()) {
            if (selectedFiles >= count + 1) {
                txtCount.setText("Moving " + (count + 1) + " of " + selectedFiles);
            }
            progressbar.setProgress(count + 1);
        }
    }

    /**
     * SetupUdapter is posted only when a showing dialog was dismissed, so a batch whose dialog
     * never appeared posts no such event.
     */
    public void hideProgressDialog() {
        try {
            if (progress_dialog != null && progress_dialog.isShowing()) {
                progress_dialog.dismiss();
                EventBus.getDefault().post(new Events.SetupUdapter());
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }


    /**
     * Returns the paths of the selected entries in list order. Every element must be an
     * All_Files_Model, or iteration fails on the cast.
     */
    public List<String> getSelectedFilesToHide(ArrayList<Object> mFilesList) {
        List<String> stringList = new ArrayList<>();
        for (All_Files_Model all_files_model : (ArrayList<All_Files_Model>) (ArrayList) mFilesList) {
            if (all_files_model.isSelected) {
                stringList.add(all_files_model.file_Path);
            }

        }
        return stringList;
    }

    /**
     * Marks every entry selected and posts NotifyDataChanged 200 ms later. The Handler is bound to
     * the calling thread's Looper, so the calling thread must have one.
     */
    public void selectAllItem(ArrayList<Object> mFilesList) {
        for (All_Files_Model all_files_model : (ArrayList<All_Files_Model>) (ArrayList) mFilesList)
            all_files_model.isSelected = true;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new Events.NotifyDataChanged());
            }
        }, 200);
    }

    /**
     * Clears every selection flag and posts NotifyDataChanged at once, without the delay
     * selectAllItem uses.
     */
    public void unSelectAllItem(ArrayList<Object> mFilesList) {
        for (All_Files_Model all_files_model : (ArrayList<All_Files_Model>) (ArrayList) mFilesList)
            all_files_model.isSelected = false;

        EventBus.getDefault().post(new Events.NotifyDataChanged());
    }

    /**
     * Returns at once for anything that is not a directory, so the move methods' calls on single
     * files do nothing. An empty directory is deleted. For a non-empty one, each child is handled
     * first and then handed to deleteAndScanFile; the directory itself is not deleted in that
     * pass.
     */
    public void deleteRecursive(File fileOrDirectory, Activity activity) {
        if (!fileOrDirectory.isDirectory())
            return;
        File[] files = fileOrDirectory.listFiles();
        if (files == null) {
            return;
        }
        if (files.length == 0) {
            fileOrDirectory.delete();
        } else {
            for (File file : files) {
                deleteRecursive(file, activity);
                deleteAndScanFile(activity, file.getPath(), file);
            }
        }
    }

    /**
     * Takes the text after the last "/" as the file name and starts a media scan. The file is
     * deleted only in the scan callback, so the deletion happens after this method returns and
     * only if the callback fires. A media store entry returned by the scan is deleted first.
     */
    private void deleteAndScanFile(Activity activity, String path, final File file) {
        String filename = path.substring(path.lastIndexOf("/") + 1);
        try {
            MediaScannerConnection.scanFile(activity
                    , new String[]{Environment.getExternalStorageDirectory().toString() + "/abc/" + filename}
                    , null
                    , new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            if (uri != null) activity.getContentResolver().delete(uri, null, null);
                            file.delete();
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getMimeType(File file) {

        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.toString());

        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    extension.toLowerCase());
        }

        if (type == null) {
            type = "*/*";
        }
        return type;
    }

    /**
     * Returns the text after the last "/": "/a/b/c.txt" gives "c.txt". split drops trailing empty
     * strings, so "/a/b/" gives "b".
     */
    public String getLastWord(String src) {
        String[] items = src.split("/");
        return items[items.length - 1];
    }

    /**
     * Cuts src before the last occurrence of newSrc: "/a/b/c.txt" with "/" gives "/a/b". src must
     * contain newSrc, because lastIndexOf returns -1 otherwise and substring throws.
     */
    public String deleteLastWord(String src, String newSrc) {
        return src.substring(0, src.lastIndexOf(newSrc));
    }

    /**
     * Creates the capture target in the vault's image folder. mkdir creates only the last folder
     * level, so the parent must already exist. The timestamp name is turned into a name-based UUID
     * that serves as the prefix. createTempFile adds its own characters before ".cvault", so the
     * stored name is read back from the created file. On an IOException the previous image_file
     * value is returned, which may be null.
     */
    public File getImageUriFile() {
        File storageDir = new File(LockConstants.CREATED_IMAGE_PATH);
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }
        imageFileName = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date()) + ".jpg";
        encrypted_imageFileName = UUID.nameUUIDFromBytes(imageFileName.getBytes()).toString();
        try {
            image_file = File.createTempFile(
                    encrypted_imageFileName,  /* prefix */
                    ".cvault",         /* suffix */
                    storageDir      /* directory */
            );
            encrypted_imageFileName = image_file.getName();
        } catch (IOException e) {
            // Error occurred while creating the File
            e.printStackTrace();
        }
        return image_file;
    }

    /**
     * Works like getImageUriFile, but uses the video folder and a ".mp4" timestamp name for the
     * capture target.
     */
    public File getVideoUriFile() {
        File storageDir = new File(LockConstants.CREATED_VIDEO_PATH);
        if (!storageDir.exists()) {
            storageDir.mkdir();
        }
        videoFileName = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date()) + ".mp4";
        encrypted_VideoFileName = UUID.nameUUIDFromBytes(videoFileName.getBytes()).toString();
        try {
            video_file = File.createTempFile(
                    encrypted_VideoFileName,  /* prefix */
                    ".cvault",         /* suffix */
                    storageDir      /* directory */
            );
            encrypted_VideoFileName = video_file.getName();
        } catch (IOException e) {
            // Error occurred while creating the File
            e.printStackTrace();
        }
        return video_file;
    }

    /**
     * Prepares a new image target and passes it as a file Uri in EXTRA_OUTPUT. The camera is
     * launched only when some activity resolves the intent, and its result arrives with request
     * code SharedPref.CAMERA_REQUEST.
     */
    public void launch_image_camera(Activity activity){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        imageUriFile = Uri.fromFile(MovingFiles.getInstance().getImageUriFile());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUriFile);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, SharedPref.CAMERA_REQUEST);
        }
    }

    /**
     * Works like launch_image_camera, but for video capture, with its result arriving under
     * SharedPref.CAMERA_VIDEO_REQUEST.
     */
    public void launch_video_camera(Activity activity){
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        videoUriFile = Uri.fromFile(MovingFiles.getInstance().getVideoUriFile());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, videoUriFile);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, SharedPref.CAMERA_VIDEO_REQUEST);
        }
    }

    /**
     * Creates the "Camera" folder for type only when the lookup by that exact name returns an
     * empty cursor. A null cursor creates nothing.
     */
    public void createCameraFolder(int type){
        Cursor cursor = FoldersSelection.getInstance().getFolderByNameAndType(type, "Camera");
        if (cursor != null && cursor.getCount() == 0){
            // The id is a random UUID, unlike hideFileFromShare, where the id is derived from the
            // folder name.
            String uuid_id = UUID.randomUUID().toString();
            String created_date = TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format);
            String modified_date = TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format);
            Folder_Model folder_model = new Folder_Model(uuid_id, "Camera", type, created_date, modified_date, 0);
            DBHelper.getInstance().addFolder(folder_model);
        }
    }
    /**
     * Creates the "Downloads" folder for type only when the lookup by that name returns an empty
     * cursor; a null cursor creates nothing.
     */
    public void createDownloadsFolder(int type){
        Cursor cursor = FoldersSelection.getInstance().getFolderByNameAndType(type, "Downloads");
        if (cursor != null && cursor.getCount() == 0){
            String uuid_id = UUID.randomUUID().toString();
            String created_date = TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format);
            String modified_date = TimeUtils.formatTimestamp(Calendar.getInstance().getTimeInMillis(), TimeUtils.time_format);
            Folder_Model folder_model = new Folder_Model(uuid_id, "Downloads", type, created_date, modified_date, 0);
            DBHelper.getInstance().addFolder(folder_model);
        }
    }
    /**
     * Inserts a row into the "Downloads" folder of file_type, using the current account and the
     * current time for all three timestamps. When that folder does not exist, nothing is inserted,
     * so createDownloadsFolder has to run first.
     */
    public void addFileToDownloads(int file_type,
                                   String path,
                                   String encrypted_path,
                                   String display_Name,
                                   String encrypted_name,
                                   String mime_type,
                                   long file_Size) {
        Cursor cursor = FoldersSelection.getInstance().getFolderByNameAndType(file_type, "Downloads");
        Folder_Model folder_model;
        if (cursor != null && cursor.getCount() > 0) {
            folder_model = new Folder_Model(cursor);
            AllFiles_Cursor_Model allFiles_Cursor_Model = new AllFiles_Cursor_Model(
                    SharedPref.CURRENT_ACCOUNT,
                    file_type,
                    path,
                    display_Name,
                    encrypted_path,
                    encrypted_name,
                    folder_model.folder_id,
                    folder_model.folder_name,
                    mime_type,
                    file_Size,
                    TimeUtils.getFormattedTimestamp(MainApp.getInstance() , Calendar.getInstance().getTimeInMillis()),
                    TimeUtils.getFormattedTimestamp(MainApp.getInstance() , Calendar.getInstance().getTimeInMillis()),
                    TimeUtils.getFormattedTimestamp(MainApp.getInstance() , Calendar.getInstance().getTimeInMillis()),
                    "",
                    0,
                    null
            );
            DBHelper.getInstance().addNewFile(allFiles_Cursor_Model);
        }
    }
    /**
     * Inserts a row into the "Camera" folder of file_type with the current account and time.
     * Nothing is inserted when the folder is missing, so createCameraFolder has to run first.
     */
    public void addFileFromCamera(int file_type,
                               String path,
                               String encrypted_path,
                               String display_Name,
                               String encrypted_name,
                               String mime_type,
                               long file_Size) {
        Cursor cursor = FoldersSelection.getInstance().getFolderByNameAndType(file_type, "Camera");
        Folder_Model folder_model;
        if (cursor != null && cursor.getCount() > 0) {
            folder_model = new Folder_Model(cursor);
            AllFiles_Cursor_Model allFiles_Cursor_Model = new AllFiles_Cursor_Model(
                    SharedPref.CURRENT_ACCOUNT,
                    file_type,
                    path,
                    display_Name,
                    encrypted_path,
                    encrypted_name,
                    folder_model.folder_id,
                    folder_model.folder_name,
                    mime_type,
                    file_Size,
                    TimeUtils.getFormattedTimestamp(MainApp.getInstance() , Calendar.getInstance().getTimeInMillis()),
                    TimeUtils.getFormattedTimestamp(MainApp.getInstance() , Calendar.getInstance().getTimeInMillis()),
                    TimeUtils.getFormattedTimestamp(MainApp.getInstance() , Calendar.getInstance().getTimeInMillis()),
                    "",
                    0,
                    null
            );
            DBHelper.getInstance().addNewFile(allFiles_Cursor_Model);
        }
    }

    public int getFileTypeByMime(String mine_type){
        int file_type;
        if (mine_type.startsWith("image/")) {
            file_type = 1;
        } else if (mine_type.startsWith("video/")) {
            file_type = 2;
        } else if (mine_type.startsWith("audio/")) {
            file_type = 3;
        } else
            file_type= 4;

        return file_type;
    }
}
