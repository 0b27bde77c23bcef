/*
 * Checks that files another app shares into the vault are hidden once the vault is unlocked.
 * shareAndUnlock drives the whole path: the share intent reaches the flashlight screen through the
 * StartActivityShare entry, a long press opens the PIN screen, the PIN opens the home screen, and
 * the home screen's hide offer is accepted. It then waits until MainApp's four static path lists
 * are empty. Before each test the device is prepared and locked with 135790, and it is torn down
 * after each test.
 */
package com.torreza.vault.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.torreza.vault.MediaTestSupport;
import com.torreza.vault.R;
import com.torreza.vault.app.MainApp;
import com.torreza.vault.database.FoldersSelection;
import com.torreza.vault.home.Home_Activity;
import com.torreza.vault.model.AllFiles_Cursor_Model;
import com.torreza.vault.model.Folder_Model;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SharedFilesTest {

    @Before
    public void device() {
        MediaTestSupport.setUpDevice();
        // shareAndUnlock types this same PIN, so the two values must stay equal.
        MediaTestSupport.lockWith("135790");
    }

    @After
    public void settingsBack() {
        MediaTestSupport.tearDownDevice();
    }

    /** Shares into the flashlight, unlocks with a long press and the PIN, and accepts the home screen's offer to hide. */
    static void shareAndUnlock(Intent share) throws InterruptedException {
        // as another app shares: through the exported share-in entry
        share.setClassName(RuntimeEnvironment.getApplication(), "com.torreza.vault.activities.StartActivityShare");
        // The flashlight screen is built with the share intent itself, so the shared streams start
        // out on the unlock path.
        StartActivity start = Robolectric.buildActivity(StartActivity.class, share).setup().get();
        start.findViewById(R.id.power_button).performLongClick();
        // The PIN screen is built from the intent that the long press started.
        PinActivity pin = Robolectric.buildActivity(PinActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        Intent toHome = StartActivityTest.typePin(pin, "135790");
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class, toHome).setup().get();
        // Lets the home screen finish its posted work so that its hide offer is showing.
        shadowOf(Looper.getMainLooper()).idle();

        // the home screen offers to hide what was shared
        Dialog offer = null;
        // ShadowDialog keeps every dialog shown so far, some of them already closed, so only a
        // dialog that is still showing and whose ok_btn reads the hide string counts. The last
        // match wins.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView ok = dialog.findViewById(R.id.ok_btn);
            if (dialog.isShowing() && ok != null && ok.getText().toString().equals(home.getString(R.string.hide))) offer = dialog;
        }
        // If no dialog matched, offer is still null and this line throws, which fails the test.
        offer.findViewById(R.id.ok_btn).performClick();
        // done when the last batch has let go of its list (and reset the mover for the next hide)
        MediaTestSupport.idleUntil(() -> MainApp.stringArrayListPathImages.isEmpty() && MainApp.stringArrayListPathVideos.isEmpty()
                && MainApp.stringArrayListPathAudio.isEmpty() && MainApp.stringArrayListPathFiles.isEmpty());
    }

    @Test
    public void songAndDocumentSharedAsAnyTypeLandByTheirExtension() throws Exception {
        File folder = MediaTestSupport.deviceFolder("Download");
        File song = MediaTestSupport.bytes(folder, "song.mp3");
        File document = MediaTestSupport.bytes(folder, "invoice.pdf");
        shareAndUnlock(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                new ArrayList<>(Arrays.asList(Uri.fromFile(song), Uri.fromFile(document)))));

        assertEquals(3, MediaTestSupport.hidden(song).file_type);
        assertEquals(4, MediaTestSupport.hidden(document).file_type);
    }

    @Test
    public void photoSharedInBeforeAnyAlbumExistsIsHiddenAfterTheUnlock() throws Exception {
        // a first start: no album made yet
        Cursor album = FoldersSelection.getInstance().getFolderByNameAndType(1, "Default images");
        // Deletes the type-1 "Default images" album if it already exists, so the hide runs with no
        // album present.
        if (album.getCount() > 0) FoldersSelection.getInstance().deleteFolder(new Folder_Model(album));
        File photo = MediaTestSupport.jpeg(MediaTestSupport.deviceFolder("Pictures"), "shared.jpg");

        shareAndUnlock(new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo)));
        // Hiding removes the original from the device folder.
        assertFalse(photo.exists());
        AllFiles_Cursor_Model hidden = MediaTestSupport.hidden(photo);
        assertEquals("Default images", hidden.folder_name);
        // The hidden copy lives in the album path under its encrypted name.
        assertTrue(new File(hidden.path, hidden.encrypted_name).exists());
    }
}
