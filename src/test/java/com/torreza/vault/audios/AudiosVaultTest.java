/*
 * Hides a song from the device's music folder through the audio screen, opens it in a player app
 * and unhides it to the audio export folder. The device is prepared before the test and torn down
 * after it.
 */
package com.torreza.vault.audios;

import static com.torreza.vault.MediaTestSupport.fromHome;
import static com.torreza.vault.MediaTestSupport.idleUntil;
import static com.torreza.vault.MediaTestSupport.list;
import static com.torreza.vault.MediaTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.torreza.vault.MediaTestSupport;
import com.torreza.vault.R;
import com.torreza.vault.app.LockConstants;
import com.torreza.vault.audios.add.Add_Audio_From_Folder_Activity;
import com.torreza.vault.audios.fragment.AllAudiosListFragment;
import com.torreza.vault.model.AllFiles_Cursor_Model;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class AudiosVaultTest {

    @Before
    public void device() {
        MediaTestSupport.setUpDevice();
    }

    @After
    public void settingsBack() {
        MediaTestSupport.tearDownDevice();
    }

    @Test
    public void songHiddenFromAGalleryFolderOpensInAPlayerAppAndIsUnhiddenToTheExportFolder() throws Exception {
        // the audio screen's + button leads straight to the device's music folders
        File song = MediaTestSupport.bytes(MediaTestSupport.deviceFolder("Music"), "song-" + UUID.randomUUID() + ".mp3");
        // Opens the audio screen from its home tile and hides the song through the folder picker.
        MediaTestSupport.hideFromGallery(fromHome(R.id.audio_constr, Audios_Fragments_Activity.class), false, Add_Audio_From_Folder_Activity.class, song);
        assertFalse(song.exists());
        AllFiles_Cursor_Model hidden = MediaTestSupport.hidden(song);
        // The hidden song sits in the vault under its encrypted name.
        File inVault = new File(hidden.path, hidden.encrypted_name);

        // a tap hands the song to a player app
        Audios_Fragments_Activity audios = fromHome(R.id.audio_constr, Audios_Fragments_Activity.class);
        RecyclerView all = list(audios, AllAudiosListFragment.class);
        row(all, song.getName()).performClick();
        Intent open = shadowOf(audios).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The view intent points at the file in the vault, since the original is gone, and carries
        // the MIME type for .mp3.
        assertEquals(inVault.getPath(), open.getData().getPath());
        assertEquals("audio/mpeg", open.getType());

        // picked and unhidden to the export folder (a while later: the list is rebuilt at most once a second)
        Thread.sleep(1100);
        // A long press selects the song for the unhide button.
        row(all, song.getName()).performLongClick();
        audios.findViewById(R.id.unhide_files).performClick();
        AlertDialog where = ShadowAlertDialog.getLatestAlertDialog();
        // The first choice is the export folder, which is where the next lines look for the song.
        shadowOf(where).clickOnItem(0);
        where.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        File exported = new File(LockConstants.AUDIO_EXPORT_PATH, song.getName());
        // Waits until the exported copy exists and no stored row is left for the encrypted name.
        idleUntil(() -> exported.exists() && MediaTestSupport.stored(hidden.encrypted_name) == null);
        assertFalse(inVault.exists());
        // The row leaves the list only once the list is rebuilt, so this waits for it.
        idleUntil(() -> MediaTestSupport.findRow(all, song.getName()) == null);
    }
}
