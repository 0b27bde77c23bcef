package com.torreza.vault;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.torreza.vault.app.LockConstants;
import com.torreza.vault.database.DBHelper;
import com.torreza.vault.database.FilesSelection;
import com.torreza.vault.database.FoldersSelection;
import com.torreza.vault.database.PrefsSelection;
import com.torreza.vault.folders.Folders_Activity;
import com.torreza.vault.getfiles.Get_AllAudioFolders_AsyncTask;
import com.torreza.vault.getfiles.Get_AllImagesFolders_AsyncTask;
import com.torreza.vault.getfiles.Get_AllVideoFolders_AsyncTask;
import com.torreza.vault.home.Home_Activity;
import com.torreza.vault.model.AllFiles_Cursor_Model;
import com.torreza.vault.model.Folder_Model;
import com.torreza.vault.utils.SharedPref;
import com.torreza.vault.utils.TimeUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** What the media tests share: a device with storage, a gallery index, files made for the run. */
public class MediaTestSupport {

    /** The device's media index as the gallery folder screens read it: the DATA path of each file. */
    public static class MediaStoreProvider extends ContentProvider {
        public static final List<String> files = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            for (String file : files) cursor.addRow(new Object[]{file});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private static int[] settings;

    /**
     * All-files access granted, the lock left alone when screens come and go, one shared storage
     * root for every test (the vault's paths are fixed when the app first reads them), an empty vault.
     */
    public static void setUpDevice() {
        settings = new int[]{SharedPref.get_ReVerify(), SharedPref.get_Recently_Deleted(), SharedPref.get_Image_Layout(), SharedPref.get_Image_Sorting()};
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new File(LockConstants.ROOT_FOLDER).mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(LockConstants.ROOT_FOLDER));
        SharedPref.set_ReVerify(0);
        String[][] types = {{"jpg", "image/jpeg"}, {"mp4", "video/mp4"}, {"mp3", "audio/mpeg"}, {"pdf", "application/pdf"}};
        for (String[] type : types) shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping(type[0], type[1]);
        MediaStoreProvider.files.clear();
        // an empty vault, whatever other tests left in it; and, as in a new process, no gallery scan kept
        FilesSelection.getInstance().deleteFilesData();
        Get_AllImagesFolders_AsyncTask.imageFolders.clear();
        Get_AllVideoFolders_AsyncTask.videoFolders.clear();
        Get_AllAudioFolders_AsyncTask.audioFolders.clear();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, Robolectric.setupContentProvider(MediaStoreProvider.class));
    }

    private static final String[] LOCK = {"constant_password", "constant_question", "constant_answer"};
    private static String[] lock;

    /** A vault locked with the PIN (its security question set), as after the first start. */
    public static void lockWith(String pin) {
        lock = new String[LOCK.length];
        String[] values = {pin, "First pet?", "Rex"};
        for (int i = 0; i < LOCK.length; i++) {
            lock[i] = PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName(LOCK[i]));
            PrefsSelection.getInstance().AddPrefs(LOCK[i], values[i]);
        }
    }

    /** Puts back the settings that the tests change (SharedPref keeps them from one test to the next). */
    public static void tearDownDevice() {
        SharedPref.set_ReVerify(settings[0]);
        SharedPref.set_Recently_Deleted(settings[1]);
        SharedPref.set_Image_Layout(settings[2]);
        SharedPref.set_Image_Sorting(settings[3]);
        for (int i = 0; lock != null && i < LOCK.length; i++) PrefsSelection.getInstance().AddPrefs(LOCK[i], lock[i]);
        lock = null;
    }

    /** A new folder on the device, e.g. "DCIM/Trip-1f3...". */
    public static File deviceFolder(String under) {
        File dir = new File(LockConstants.ROOT_FOLDER, under + "/Run-" + UUID.randomUUID());
        dir.mkdirs();
        return dir;
    }

    public static File jpeg(File dir, String name) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    public static File bytes(File dir, String name) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("content of " + name).getBytes());
        }
        return file;
    }

    /** A file already hidden in the album (made if missing): its vault file and its row, as a hide leaves them. */
    public static AllFiles_Cursor_Model seed(int type, String album, String name) throws IOException {
        String now = TimeUtils.getFormattedTimestamp(null, System.currentTimeMillis());
        Cursor folder = FoldersSelection.getInstance().getFolderByNameAndType(type, album);
        String folderId = folder.getCount() > 0 ? new Folder_Model(folder).folder_id : UUID.nameUUIDFromBytes(album.getBytes()).toString();
        if (folder.getCount() == 0) DBHelper.getInstance().addFolder(new Folder_Model(folderId, album, type, now, now, 0));
        String dir = new String[]{LockConstants.CREATED_IMAGE_PATH, LockConstants.CREATED_VIDEO_PATH, LockConstants.CREATED_AUDIO_PATH, LockConstants.CREATED_FILES_PATH}[type - 1];
        new File(dir).mkdirs();
        File stored = type == 1 ? jpeg(new File(dir), UUID.randomUUID() + ".cvault") : bytes(new File(dir), UUID.randomUUID() + ".cvault");
        String mime = new String[]{"image/jpeg", "video/mp4", "audio/mpeg", "application/pdf"}[type - 1];
        AllFiles_Cursor_Model model = new AllFiles_Cursor_Model(SharedPref.CURRENT_ACCOUNT, type, LockConstants.ROOT_FOLDER + "/Download", name, dir,
                stored.getName(), folderId, album, mime, stored.length(), now, now, now, "", 0, null);
        DBHelper.getInstance().addNewFile(model);
        return model;
    }

    /** The vault's row for a file, or null once it is gone. */
    public static AllFiles_Cursor_Model stored(String encryptedName) {
        Cursor cursor = FilesSelection.getInstance().getFilesByName(encryptedName);
        return cursor.getCount() == 0 ? null : new AllFiles_Cursor_Model(cursor);
    }

    /** Lets the background work (moves on MovingFiles' timer, loader tasks) and the main looper run until done. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The screen that a tile of the home screen opens, started. */
    public static <T extends Activity> T fromHome(int tile, Class<T> screen) {
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        home.findViewById(tile).performClick();
        T opened = Robolectric.buildActivity(screen, shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return opened;
    }

    /** The screen that a row of the home screen's drawer opens, started. */
    public static <T extends Activity> T fromDrawer(int row, Class<T> screen) {
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        RecyclerView rows = home.findViewById(R.id.recyclerview);
        rows.scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idle();
        rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.layoutItem).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        T opened = Robolectric.buildActivity(screen, shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return opened;
    }

    /**
     * From a media screen: its + button (and then the gallery button, for pictures and videos)
     * lists the device's folders; the file's folder is opened, the file picked and hidden. Returns
     * the album screen that the add screen opens when it is done.
     */
    public static Intent hideFromGallery(Activity screen, boolean galleryButton, Class<? extends Activity> addScreen, File file) throws InterruptedException {
        MediaStoreProvider.files.add(file.getAbsolutePath());
        screen.findViewById(R.id.fab_add).performClick();
        if (galleryButton) screen.findViewById(R.id.fabGallery).performClick();
        Folders_Activity folders = Robolectric.buildActivity(Folders_Activity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        RecyclerView deviceFolders = folders.findViewById(R.id.recyclerview);
        idleUntil(() -> deviceFolders.getAdapter().getItemCount() > 0);
        row(deviceFolders, file.getParentFile().getName()).performClick();
        Activity add = Robolectric.buildActivity(addScreen, shadowOf(folders).getNextStartedActivity()).setup().get();
        RecyclerView files = add.findViewById(R.id.recyclerview);
        idleUntil(() -> files.getAdapter().getItemCount() == 1);
        row(files, file.getName()).performClick();
        add.findViewById(R.id.btn_hide).performClick();
        idleUntil(() -> shadowOf(add).peekNextStartedActivity() != null);
        return shadowOf(add).getNextStartedActivity();
    }

    /** The vault's row for a file hidden from the device folder it was in. */
    public static AllFiles_Cursor_Model hidden(File file) {
        Cursor found = FilesSelection.getInstance().searchFile(file.getName());
        for (int i = 0; i < found.getCount(); i++) {
            found.moveToPosition(i);
            if (file.getParent().equals(new AllFiles_Cursor_Model(found).ori_Path)) return new AllFiles_Cursor_Model(found);
        }
        return null;
    }

    /** Long-presses the row (which starts picking), taps the bar's button, and says yes when asked. */
    public static void pickAndPress(RecyclerView list, String row, Activity screen, int button) {
        row(list, row).performLongClick();
        screen.findViewById(button).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        if (confirm != null && confirm.isShowing()) confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the name into the album name dialog and submits it. */
    public static void submitFolderName(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_folder_name)).setText(name);
        dialog.findViewById(R.id.btn_submit).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    /** Swipes a media screen to a tab (done at once: Robolectric draws no animation frames). */
    public static void tab(FragmentActivity screen, int tab) {
        ((ViewPager) screen.findViewById(R.id.container)).setCurrentItem(tab, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list of the screen's tab that the fragment class shows. */
    public static RecyclerView list(FragmentActivity screen, Class<? extends Fragment> tab) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) return fragment.getView().findViewById(R.id.recyclerview);
        }
        throw new AssertionError("no tab " + tab);
    }

    /** The row of a list that shows the given text, scrolled into view. */
    public static View row(RecyclerView list, String text) {
        View found = findRow(list, text);
        if (found == null) throw new AssertionError("no row " + text);
        return found;
    }

    /** The row showing the text, or null when there is none (or the list is hidden for want of rows). */
    public static View findRow(RecyclerView list, String text) {
        if (list.getVisibility() != View.VISIBLE) return null;
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && shows(holder.itemView, text)) return holder.itemView;
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView) return text.equals(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
