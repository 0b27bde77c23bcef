/*
 * Robolectric tests of the recycle bin screen, built on MediaTestSupport helpers that prepare and
 * restore the device, seed stored files and open screens from home or the drawer. The first test
 * deletes a photo with the bin on and restores it. The second rebuilds the bin from saved state
 * and checks which tabs listen on EventBus. The third covers final deletion with the bin off,
 * deleting from inside the bin, and the purge of entries older than 30 days when home starts.
 */
package com.torreza.vault.trash;

import static com.torreza.vault.MediaTestSupport.fromDrawer;
import static com.torreza.vault.MediaTestSupport.fromHome;
import static com.torreza.vault.MediaTestSupport.list;
import static com.torreza.vault.MediaTestSupport.pickAndPress;
import static com.torreza.vault.MediaTestSupport.row;
import static com.torreza.vault.MediaTestSupport.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torreza.vault.MediaTestSupport;
import com.torreza.vault.R;
import com.torreza.vault.database.DBHelper;
import com.torreza.vault.files.Files_Fragments_Activity;
import com.torreza.vault.files.fragment.AllFilesListFragment;
import com.torreza.vault.home.Home_Activity;
import com.torreza.vault.image.Images_Fragments_Activity;
import com.torreza.vault.image.fragment.AllImagesListFragment;
import com.torreza.vault.model.AllFiles_Cursor_Model;
import com.torreza.vault.trash.fragment.DeletedFilesListFragment;
import com.torreza.vault.utils.SharedPref;
import com.torreza.vault.utils.TimeUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class Trash_Fragments_ActivityTest {

    /**
     * Drawer position of the bin entry, passed to fromDrawer.
     */
    static final int TRASH_ROW = 11;

    @Before
    public void device() {
        MediaTestSupport.setUpDevice();
    }

    @After
    public void settingsBack() {
        MediaTestSupport.tearDownDevice();
    }

    /** The bin's list (one per tab) that shows the row. */
    static RecyclerView binWith(Trash_Fragments_Activity trash, String name) {
        // Each tab has its own DeletedFilesListFragment, so every one is searched. The first list
        // with a row of that name is returned, and an AssertionError is thrown if none has it.
        for (Fragment fragment : trash.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DeletedFilesListFragment) {
                RecyclerView list = fragment.getView().findViewById(R.id.recyclerview);
                if (MediaTestSupport.findRow(list, name) != null) return list;
            }
        }
        throw new AssertionError("not in the bin: " + name);
    }

    /** In the bin, files are picked after the Edit menu item. */
    static void pick(Trash_Fragments_Activity trash, String name) {
        RecyclerView bin = binWith(trash, name);
        // The Edit item puts the bin into selection mode; without it the row click below would not
        // pick the file.
        shadowOf(trash).clickMenuItem(R.id.item_edit);
        row(bin, name).performClick();
    }

    @Test
    public void photoDeletedWithTheBinOnIsRestoredFromIt() throws Exception {
        // 1 turns the bin on, so deleting only marks the row.
        SharedPref.set_Recently_Deleted(1);
        AllFiles_Cursor_Model photo = MediaTestSupport.seed(1, "Default images", "old-" + UUID.randomUUID() + ".jpg");
        Images_Fragments_Activity images = fromHome(R.id.pictures_constr, Images_Fragments_Activity.class);
        RecyclerView all = list(images, AllImagesListFragment.class);
        pickAndPress(all, photo.display_name, images, R.id.delete_files);
        // With the bin on, deletion stamps delete_date but leaves the encrypted file on disk.
        assertFalse(stored(photo.encrypted_name).delete_date.isEmpty());
        assertTrue(new File(photo.path, photo.encrypted_name).exists());
        // Waits until the images list drops the row, so the bin opened next reads the updated
        // data.
        MediaTestSupport.idleUntil(() -> MediaTestSupport.findRow(all, photo.display_name) == null);

        Trash_Fragments_Activity trash = fromDrawer(TRASH_ROW, Trash_Fragments_Activity.class);
        pick(trash, photo.display_name);
        trash.findViewById(R.id.restore_files).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Restoring asks for a target folder. Tapping "Default images" completes the restore, and
        // delete_date is cleared back to "".
        row(trash.findViewById(R.id.folders_rv), "Default images").performClick();
        assertEquals("", stored(photo.encrypted_name).delete_date);
        // row() fails when the name is missing, so finding the photo on a fresh images screen
        // proves it is listed again.
        row(list(fromHome(R.id.pictures_constr, Images_Fragments_Activity.class), AllImagesListFragment.class), photo.display_name);
    }

    @Test
    public void aBinRebuiltAfterTheSystemClosedTheAppListsEachTabsOwnFiles() throws Exception {
        SharedPref.set_Recently_Deleted(1);
        AllFiles_Cursor_Model photo = MediaTestSupport.seed(1, "Default images", "gone-" + UUID.randomUUID() + ".jpg");
        // Stamps the photo as deleted now and stores it again, so it is in the bin without going
        // through the UI.
        photo.delete_date = TimeUtils.formatTimestamp(System.currentTimeMillis(), TimeUtils.time_format);
        DBHelper.getInstance().addNewFile(photo);
        Bundle saved = new Bundle();
        // Saves the state of one bin screen and builds a second screen from that bundle. Its tab
        // fragments are therefore restored from saved state, not created anew.
        Robolectric.buildActivity(Trash_Fragments_Activity.class).setup().pause().stop().saveInstanceState(saved);
        ActivityController<Trash_Fragments_Activity> screen = Robolectric.buildActivity(Trash_Fragments_Activity.class).setup(saved);
        Trash_Fragments_Activity trash = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        // Fails unless one of the restored tabs lists the photo.
        binWith(trash, photo.display_name);
        // Back from another screen, only the tab on screen answers the bin's events.
        screen.pause().stop().restart().resume();
        for (Fragment tab : trash.getSupportFragmentManager().getFragments()) {
            if (tab instanceof DeletedFilesListFragment)
                assertEquals(tab.getUserVisibleHint(), EventBus.getDefault().isRegistered(tab));
        }
    }

    @Test
    public void withTheBinOffDeletingIsFinalAndTheBinEmptiesItselfAfterThirtyDays() throws Exception {
        // 0 turns the bin off, so deleting removes both the row and the encrypted file.
        SharedPref.set_Recently_Deleted(0);
        String run = UUID.randomUUID().toString();
        AllFiles_Cursor_Model draft = MediaTestSupport.seed(4, "Default files", "draft-" + run + ".pdf");
        Files_Fragments_Activity files = fromHome(R.id.files_constr, Files_Fragments_Activity.class);
        pickAndPress(list(files, AllFilesListFragment.class), draft.display_name, files, R.id.delete_files);
        assertNull(stored(draft.encrypted_name));
        assertFalse(new File(draft.path, draft.encrypted_name).exists());

        // in the bin: one deleted today and deleted there for good, one deleted a month ago
        AllFiles_Cursor_Model binned = MediaTestSupport.seed(4, "Default files", "binned-" + run + ".pdf");
        AllFiles_Cursor_Model stale = MediaTestSupport.seed(4, "Default files", "stale-" + run + ".pdf");
        AllFiles_Cursor_Model fresh = MediaTestSupport.seed(4, "Default files", "fresh-" + run + ".pdf");
        binned.delete_date = fresh.delete_date = TimeUtils.formatTimestamp(System.currentTimeMillis(), TimeUtils.time_format);
        // Dated 31 days back, past the 30-day limit, while fresh is dated today and stays.
        stale.delete_date = TimeUtils.formatTimestamp(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(31), TimeUtils.time_format);
        for (AllFiles_Cursor_Model model : new AllFiles_Cursor_Model[]{binned, stale, fresh}) DBHelper.getInstance().addNewFile(model);

        Trash_Fragments_Activity trash = fromDrawer(TRASH_ROW, Trash_Fragments_Activity.class);
        // Brings tab 3 on screen before the pick; binWith itself still searches every tab's list.
        MediaTestSupport.tab(trash, 3);
        pick(trash, binned.display_name);
        trash.findViewById(R.id.delete_files).performClick();
        // Deleting from the bin asks for confirmation. The positive button confirms it, and the
        // idle lets the deletion finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(stored(binned.encrypted_name));
        assertFalse(new File(binned.path, binned.encrypted_name).exists());

        // Starting home is what purges old bin entries: stale loses its row and file, while fresh
        // keeps its delete_date unchanged.
        Robolectric.buildActivity(Home_Activity.class).setup();
        assertNull(stored(stale.encrypted_name));
        assertFalse(new File(stale.path, stale.encrypted_name).exists());
        assertEquals(fresh.delete_date, stored(fresh.encrypted_name).delete_date);
    }
}
