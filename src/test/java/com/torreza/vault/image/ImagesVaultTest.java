/*
 * Exercises the images part of the vault through its screens under Robolectric. Covered are hiding
 * a gallery photo, a camera shot, album create, rename, move and delete, layout and sorting, taps
 * within name sections, and an unhide that cannot complete. Test photos come from MediaTestSupport
 * helpers and their rows are read back with hidden and stored, while row, list and tab reach the
 * views. Device setup and teardown bracket each test, and several tests build the images screen
 * again so its list reads the database afresh.
 */
package com.torreza.vault.image;

import static com.torreza.vault.MediaTestSupport.fromHome;
import static com.torreza.vault.MediaTestSupport.hidden;
import static com.torreza.vault.MediaTestSupport.idleUntil;
import static com.torreza.vault.MediaTestSupport.list;
import static com.torreza.vault.MediaTestSupport.pickAndPress;
import static com.torreza.vault.MediaTestSupport.row;
import static com.torreza.vault.MediaTestSupport.stored;
import static com.torreza.vault.MediaTestSupport.submitFolderName;
import static com.torreza.vault.MediaTestSupport.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.torreza.vault.MediaTestSupport;
import com.torreza.vault.R;
import com.torreza.vault.base.Images_Videos_Audios_Files_From_Folder_Activity;
import com.torreza.vault.bigimage.Full_Screen_Image_Activity;
import com.torreza.vault.database.FilesSelection;
import com.torreza.vault.database.FoldersSelection;
import com.torreza.vault.image.add.Add_Image_From_Folder_Activity;
import com.torreza.vault.image.fragment.AllImagesListFragment;
import com.torreza.vault.image.fragment.ImagesFoldersListFragment;
import com.torreza.vault.model.AllFiles_Cursor_Model;
import com.torreza.vault.model.Folder_Model;
import com.torreza.vault.utils.MovingFiles;
import com.torreza.vault.utils.SharedPref;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class ImagesVaultTest {

    @Before
    public void device() {
        MediaTestSupport.setUpDevice();
    }

    @After
    public void settingsBack() {
        MediaTestSupport.tearDownDevice();
    }

    /**
     * Each call builds a new images screen, so a test calls it again to get lists read from the
     * current database.
     */
    static Images_Fragments_Activity images() {
        return fromHome(R.id.pictures_constr, Images_Fragments_Activity.class);
    }

    @Test
    public void photoHiddenFromAGalleryFolderIsListedInItsAlbumAndOpensFullScreen() throws Exception {
        // The random part keeps the file name unique across runs, so name lookups cannot find a
        // stale row.
        File photo = MediaTestSupport.jpeg(MediaTestSupport.deviceFolder("DCIM"), "beach-" + UUID.randomUUID() + ".jpg");
        // The helper returns the intent that leads to the album the photo was hidden into.
        Intent toAlbum = MediaTestSupport.hideFromGallery(images(), true, Add_Image_From_Folder_Activity.class, photo);

        // the photo has left its folder for the vault, and its album lists it
        assertFalse(photo.exists());
        // The row is found by the original file; its encrypted copy must exist under path and
        // encrypted_name.
        AllFiles_Cursor_Model model = hidden(photo);
        assertTrue(new File(model.path, model.encrypted_name).exists());
        assertEquals("Default images", ((Folder_Model) toAlbum.getSerializableExtra("folder_model")).folder_name);
        // The album is built from the intent it was given, then idled so its list is filled before
        // the lookup.
        Images_Videos_Audios_Files_From_Folder_Activity album = Robolectric.buildActivity(Images_Videos_Audios_Files_From_Folder_Activity.class, toAlbum).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // row is called only for its lookup; the view it returns is not used.
        row(album.findViewById(R.id.recyclerview), photo.getName());

        // on the images screen the albums tab opens the album, and the images tab the photo, full screen
        Images_Fragments_Activity images = images();
        // Tab 1 lists albums and tab 0 lists all images.
        tab(images, 1);
        row(list(images, ImagesFoldersListFragment.class), "Default images").performClick();
        assertEquals(Images_Videos_Audios_Files_From_Folder_Activity.class.getName(), shadowOf(images).getNextStartedActivity().getComponent().getClassName());
        tab(images, 0);
        row(list(images, AllImagesListFragment.class), photo.getName()).performClick();
        Full_Screen_Image_Activity full = Robolectric.buildActivity(Full_Screen_Image_Activity.class, shadowOf(images).getNextStartedActivity()).setup().get();
        // The pager's current item indexes the same query the check uses: type-1 files with no
        // folder id, in stored order.
        int shown = ((ViewPager) full.findViewById(R.id.pager)).getCurrentItem();
        Cursor all = FilesSelection.getInstance().getFilesByFileIdOrFolderType(null, 1);
        all.moveToPosition(shown);
        assertEquals(model.encrypted_name, new AllFiles_Cursor_Model(all).encrypted_name);
        // The counter is one-based: pager item 0 among 5 files reads "1 / 5".
        assertEquals((shown + 1) + " / " + all.getCount(), ((TextView) full.findViewById(R.id.txt_count)).getText().toString());
    }

    @Test
    public void firstPhotoShotFromTheImagesScreenLandsInANewCameraAlbum() throws Exception {
        // the first shot: no "Camera" album yet, though an album of the user's has the word in its name
        Cursor old = FoldersSelection.getInstance().getFolderByNameAndType(1, "Camera");
        // Any existing Camera album is deleted so the shot below is the first one.
        if (old.getCount() > 0) FoldersSelection.getInstance().deleteFolder(new Folder_Model(old));
        // An album named "Camera roll" contains the word, so a substring match on names would
        // wrongly put the photo there.
        MediaTestSupport.seed(1, "Camera roll", "roll.jpg");
        // A camera activity is registered with the package manager so the capture intent resolves.
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "com.example.camera";
        cameraApp.activityInfo.name = "Shoot";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);

        // the camera button asks for the camera first
        Images_Fragments_Activity images = images();
        images.findViewById(R.id.fab_add).performClick();
        images.findViewById(R.id.fabCamera).performClick();
        // The camera button requests permission under the screen's camera request code before
        // starting anything.
        assertEquals(SharedPref.MY_IMAGE_CAMERA_PERMISSION_CODE, shadowOf(images).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // After granting, the result callback is called directly with the same request code, which
        // is what starts the capture intent.
        images.onRequestPermissionsResult(SharedPref.MY_IMAGE_CAMERA_PERMISSION_CODE, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent toCamera = shadowOf(images).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, toCamera.getAction());

        // the camera app writes its photo where it was asked to
        File shot = new File(((Uri) toCamera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // A jpeg is written at the path the capture intent asked for.
        MediaTestSupport.jpeg(shot.getParentFile(), shot.getName());
        // The result carries no data; the screen finds the photo at its EXTRA_OUTPUT path.
        shadowOf(images).receiveResult(toCamera, Activity.RESULT_OK, null);

        AllFiles_Cursor_Model photo = stored(shot.getName());
        assertEquals("Camera", photo.folder_name);
        // The stored size must equal the file's length on disk.
        assertEquals(shot.length(), photo.size);
        // A fresh images screen lists the photo under its display name.
        row(list(images(), AllImagesListFragment.class), photo.display_name);
    }

    @Test
    public void leavingTheImagesScreenLetsGoOfItsButtons() {
        ActivityController<Images_Fragments_Activity> screen = Robolectric.buildActivity(Images_Fragments_Activity.class).setup();
        // The add button's click listener is the object registered with the default EventBus.
        View.OnClickListener add = shadowOf((View) screen.get().findViewById(R.id.fab_add)).getOnClickListener();
        assertTrue(EventBus.getDefault().isRegistered(add));
        // Destroying the screen must unregister it, or the bus would keep delivering events to a
        // listener of a dead screen.
        screen.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(add));
    }

    @Test
    public void albumIsCreatedRenamedFilledByAMoveAndDeleted() throws Exception {
        // A random album name keeps the folder lookups unique across runs.
        String name = "Trip " + UUID.randomUUID();
        AllFiles_Cursor_Model photo = MediaTestSupport.seed(1, "Default images", "sea-" + name + ".jpg");
        Images_Fragments_Activity images = images();
        tab(images, 1);
        RecyclerView albums = list(images, ImagesFoldersListFragment.class);

        shadowOf(images).clickMenuItem(R.id.item_create_folder);
        submitFolderName(name);
        // The album id is read right after creation so the rename can be shown to keep it.
        String albumId = new Folder_Model(FoldersSelection.getInstance().getFolderByNameAndType(1, name)).folder_id;
        // A long press on the album row opens its actions, among them rename and delete.
        row(albums, name).performLongClick();
        images.findViewById(R.id.rename_folder).performClick();
        submitFolderName(name + " renamed");
        row(albums, name + " renamed");
        // The renamed album keeps the same folder_id, so renaming does not create a new album.
        assertEquals(albumId, new Folder_Model(FoldersSelection.getInstance().getFolderByNameAndType(1, name + " renamed")).folder_id);

        // the photo is picked on the images tab and moved into the album
        tab(images, 0);
        row(list(images, AllImagesListFragment.class), photo.display_name).performLongClick();
        images.findViewById(R.id.move_files).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The move offers albums in the folders_rv list; tapping one moves the picked photo there.
        row(images.findViewById(R.id.folders_rv), name + " renamed").performClick();
        // The photo's row now points at the album's id.
        assertEquals(albumId, stored(photo.encrypted_name).folder_id);

        // deleting the album with the recycle bin on sends the photo there
        SharedPref.set_Recently_Deleted(1);
        // The deletion below runs with the recycle bin set to 1.
        tab(images, 1);
        pickAndPress(albums, name + " renamed", images, R.id.delete_folder);
        assertEquals(0, FoldersSelection.getInstance().getFolderByNameAndType(1, name + " renamed").getCount());
        // A non-empty delete_date marks the photo as sent to the bin rather than removed.
        assertFalse(stored(photo.encrypted_name).delete_date.isEmpty());
        // findRow returns null for a missing row, where row would fail.
        assertNull(MediaTestSupport.findRow(albums, name + " renamed"));
    }

    @Test
    public void listLayoutSortingAndSelectAll() throws Exception {
        // The "zz-" prefix and random part keep these names distinct from every other row.
        String run = "zz-" + UUID.randomUUID();
        MediaTestSupport.seed(1, "Default images", run + "-a.jpg");
        MediaTestSupport.seed(1, "Default images", run + "-b.jpg");
        Images_Fragments_Activity images = images();
        RecyclerView all = list(images, AllImagesListFragment.class);
        // The default layout is a grid of three columns.
        assertEquals(3, ((GridLayoutManager) all.getLayoutManager()).getSpanCount());

        Thread.sleep(1100); // the list is rebuilt at most once a second
        // The list menu item switches the layout.
        shadowOf(images).clickMenuItem(R.id.item_list);
        shadowOf(Looper.getMainLooper()).idle();
        // The list layout stores 2 and shows one column.
        assertEquals(2, SharedPref.get_Image_Layout());
        assertEquals(1, ((GridLayoutManager) all.getLayoutManager()).getSpanCount());

        // sorted by name, last first, from the bar that an item's long press opens
        row(all, run + "-a.jpg").performLongClick();
        // The sort dialog opens from the action bar shown after the long press.
        images.findViewById(R.id.sortBy_files).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.name_desc_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pressing the name descending button stores 6.
        assertEquals(6, SharedPref.get_Image_Sorting());
        // Adapter positions, not child order, prove b sorts before a.
        assertTrue(all.getChildAdapterPosition(row(all, run + "-b.jpg")) < all.getChildAdapterPosition(row(all, run + "-a.jpg")));

        row(all, run + "-a.jpg").performLongClick();
        // Select-all is reached from the menu after a long press has started selection.
        shadowOf(images).clickMenuItem(R.id.item_select);
        shadowOf(Looper.getMainLooper()).idle();
        // Every type-1 file is marked selected, so both counts match.
        assertEquals(FilesSelection.getInstance().getFilesByFileIdOrFolderType(null, 1).getCount(),
                FilesSelection.getInstance().getAllSelectedFilesByType(1).getCount());
    }

    @Test
    public void aTapOrLongPressInALaterSectionActsOnThatFile() throws Exception {
        // sorted by name, the photos fall into an "a" and a "b" section
        SharedPref.set_Image_Sorting(5);
        // Names starting with a and b give two sections of two photos each; a2 and b2 hold the
        // same place within their own sections.
        MediaTestSupport.seed(1, "Default images", "a1.jpg");
        AllFiles_Cursor_Model a2 = MediaTestSupport.seed(1, "Default images", "a2.jpg");
        MediaTestSupport.seed(1, "Default images", "b1.jpg");
        AllFiles_Cursor_Model b2 = MediaTestSupport.seed(1, "Default images", "b2.jpg");
        Images_Fragments_Activity images = images();
        RecyclerView all = list(images, AllImagesListFragment.class);

        // The tap's position in the list counts the earlier section, so it must map to b2 in the
        // flat query, not to the file at its place within its own section.
        row(all, "b2.jpg").performClick();
        Full_Screen_Image_Activity full = Robolectric.buildActivity(Full_Screen_Image_Activity.class, shadowOf(images).getNextStartedActivity()).setup().get();
        Cursor shown = FilesSelection.getInstance().getFilesByFileIdOrFolderType(null, 1);
        // The pager index is applied to the same query the full-screen screen shows.
        shown.moveToPosition(((ViewPager) full.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(b2.encrypted_name, new AllFiles_Cursor_Model(shown).encrypted_name);

        row(all, "b2.jpg").performLongClick();
        // The long press selects b2 only; a2, at the same place in the first section, stays
        // unselected.
        assertEquals(1, stored(b2.encrypted_name).file_selected);
        assertEquals(0, stored(a2.encrypted_name).file_selected);
    }

    @Test
    public void photoThatCannotGoBackToItsOriginalPlaceStaysInTheVault() throws Exception {
        File folder = MediaTestSupport.deviceFolder("DCIM");
        File photo = MediaTestSupport.jpeg(folder, "kept-" + UUID.randomUUID() + ".jpg");
        // The photo is first hidden from the gallery into the vault.
        MediaTestSupport.hideFromGallery(images(), true, Add_Image_From_Folder_Activity.class, photo);
        AllFiles_Cursor_Model model = hidden(photo);
        // The vault copy's path is kept so its survival can be checked after the unhide.
        File inVault = new File(model.path, model.encrypted_name);
        // the photo's folder has since made way for a file of the same name
        assertTrue(folder.delete());
        // A file now takes the folder's name, so the folder cannot be made again.
        MediaTestSupport.bytes(folder.getParentFile(), folder.getName());

        // picked and unhidden to its original place (a while later: the list is rebuilt at most once a second)
        Images_Fragments_Activity images = images();
        // The sleep passes the one-second limit on list rebuilds, so the new screen's list
        // reflects the current rows.
        Thread.sleep(1100);
        row(list(images, AllImagesListFragment.class), photo.getName()).performLongClick();
        images.findViewById(R.id.unhide_files).performClick();
        // Unhiding asks where to put the files, in an alert dialog with choices.
        AlertDialog where = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 is chosen, then confirmed with the positive button.
        shadowOf(where).clickOnItem(1);
        where.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The moving dialog is captured before the wait, since the wait reads it until it closes.
        Dialog moving = MovingFiles.getInstance().progress_dialog;
        // The move completes asynchronously; the dialog closing marks its end.
        idleUntil(() -> !moving.isShowing());

        // the move failed, so the photo and its row are kept
        assertTrue(inVault.exists());
        // The row stays under its encrypted name, so the photo remains listed in the vault.
        assertNotNull(stored(model.encrypted_name));
    }
}
