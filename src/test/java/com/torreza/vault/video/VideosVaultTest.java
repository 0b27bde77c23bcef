/*
 * Robolectric tests of the vault's videos screen. They cover hiding a clip from a device folder,
 * then playing it and resuming at the saved position. They also cover deleting video albums with
 * the bin on and off, renaming a video album while an image album of the same name stays, and a
 * cancelled camera permission request. In the seed and getFolderByNameAndType calls here, type 1
 * is used for images and type 2 for videos. MediaTestSupport prepares the device before each test
 * and restores it after.
 */
package com.torreza.vault.video;

import static com.torreza.vault.MediaTestSupport.fromHome;
import static com.torreza.vault.MediaTestSupport.list;
import static com.torreza.vault.MediaTestSupport.pickAndPress;
import static com.torreza.vault.MediaTestSupport.row;
import static com.torreza.vault.MediaTestSupport.stored;
import static com.torreza.vault.MediaTestSupport.submitFolderName;
import static com.torreza.vault.MediaTestSupport.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.torreza.vault.MediaTestSupport;
import com.torreza.vault.R;
import com.torreza.vault.base.Images_Videos_Audios_Files_From_Folder_Activity;
import com.torreza.vault.database.FoldersSelection;
import com.torreza.vault.model.AllFiles_Cursor_Model;
import com.torreza.vault.utils.SharedPref;
import com.torreza.vault.video.add.Add_Video_From_Folder_Activity;
import com.torreza.vault.video.fragment.AllVideosListFragment;
import com.torreza.vault.video.fragment.VideosFoldersListFragment;
import com.torreza.vault.video.player.PlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class VideosVaultTest {

    @Before
    public void device() {
        MediaTestSupport.setUpDevice();
    }

    @After
    public void settingsBack() {
        MediaTestSupport.tearDownDevice();
    }

    /**
     * Opens a new videos screen from home on each call, so the lists read the current database.
     */
    static Videos_Fragments_Activity videos() {
        return fromHome(R.id.video_constr, Videos_Fragments_Activity.class);
    }

    /** Taps the video on a new visit of the videos screen; the player opens it and has it ready. */
    static ActivityController<PlayerActivity> play(String name) {
        Videos_Fragments_Activity videos = videos();
        row(list(videos, AllVideosListFragment.class), name).performClick();
        // The row starts the player for a result, and that intent builds the PlayerActivity.
        // Firing the VideoView's prepared listener by hand runs the player's on-ready logic,
        // including any seek to a saved position.
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(videos).getNextStartedActivityForResult().intent).setup();
        shadowOf((VideoView) player.get().findViewById(R.id.video_view)).getOnPreparedListener().onPrepared(new MediaPlayer());
        return player;
    }

    @Test
    public void videoHiddenFromAGalleryFolderPlaysAndResumesWhereItWasLeft() throws Exception {
        // The unique file name keeps runs from colliding in the Movies folder.
        File clip = MediaTestSupport.bytes(MediaTestSupport.deviceFolder("Movies"), "clip-" + UUID.randomUUID() + ".mp4");
        MediaTestSupport.hideFromGallery(videos(), true, Add_Video_From_Folder_Activity.class, clip);
        // Hiding moves the clip: the gallery file is gone and a vault row sits in "Default
        // videos".
        assertFalse(clip.exists());
        AllFiles_Cursor_Model hidden = MediaTestSupport.hidden(clip);
        assertEquals("Default videos", hidden.folder_name);

        // watched up to 4 s, then left
        ActivityController<PlayerActivity> player = play(clip.getName());
        VideoView screen = player.get().findViewById(R.id.video_view);
        // The player must read the encrypted copy in the vault, built from path plus
        // encrypted_name.
        assertEquals(new File(hidden.path, hidden.encrypted_name).getPath(), shadowOf(screen).getVideoPath());
        assertEquals(0, screen.getCurrentPosition());
        screen.seekTo(4000);
        // Tearing the player down is when the 4000 ms position has to be saved.
        player.pause().stop().destroy();

        // another day, from the videos screen again: it resumes at 4 s
        player = play(clip.getName());
        // The second play starts at the saved 4000 ms, not at 0.
        assertEquals(4000, ((VideoView) player.get().findViewById(R.id.video_view)).getCurrentPosition());
    }

    @Test
    public void deletingAVideoAlbumTrashesOrDeletesItsVideos() throws Exception {
        String run = UUID.randomUUID().toString();
        // Run-specific album names keep rows left by other tests from matching.
        AllFiles_Cursor_Model kept = MediaTestSupport.seed(2, "Holiday " + run, "kept.mp4");
        AllFiles_Cursor_Model dropped = MediaTestSupport.seed(2, "Party " + run, "dropped.mp4");
        Videos_Fragments_Activity videos = videos();
        // Tab 1 holds the albums list.
        tab(videos, 1);
        RecyclerView albums = list(videos, VideosFoldersListFragment.class);

        // with the recycle bin on, the album's video goes to the bin
        SharedPref.set_Recently_Deleted(1);
        pickAndPress(albums, "Holiday " + run, videos, R.id.delete_folder);
        // Zero rows for this name with type 2 means the album record itself is gone.
        assertEquals(0, FoldersSelection.getInstance().getFolderByNameAndType(2, "Holiday " + run).getCount());
        assertFalse(stored(kept.encrypted_name).delete_date.isEmpty());

        // the list is back to browsing: a tap opens an album
        row(albums, "Party " + run).performClick();
        assertEquals(Images_Videos_Audios_Files_From_Folder_Activity.class.getName(), shadowOf(videos).getNextStartedActivity().getComponent().getClassName());

        // with it off, the album's video is deleted for good
        SharedPref.set_Recently_Deleted(0);
        pickAndPress(albums, "Party " + run, videos, R.id.delete_folder);
        assertEquals(0, FoldersSelection.getInstance().getFolderByNameAndType(2, "Party " + run).getCount());
        // With the bin off, both the stored row and the encrypted file of the album's video are
        // removed.
        assertNull(stored(dropped.encrypted_name));
        assertFalse(new File(dropped.path, dropped.encrypted_name).exists());
    }

    @Test
    public void renamingAVideoAlbumLeavesTheImageAlbumOfTheSameName() throws Exception {
        String name = "Shared " + UUID.randomUUID();
        MediaTestSupport.seed(1, name, "photo.jpg");
        MediaTestSupport.seed(2, name, "clip.mp4");
        Videos_Fragments_Activity videos = videos();
        tab(videos, 1);
        // The long press selects the album, which brings up the rename action.
        row(list(videos, VideosFoldersListFragment.class), name).performLongClick();
        videos.findViewById(R.id.rename_folder).performClick();
        submitFolderName(name + " renamed");

        // Exactly one video album carries the new name, and the image album still has the old
        // name.
        assertEquals(1, FoldersSelection.getInstance().getFolderByNameAndType(2, name + " renamed").getCount());
        assertEquals(1, FoldersSelection.getInstance().getFolderByNameAndType(1, name).getCount());
    }

    @Test
    public void cancellingTheCameraRequestOnTheVideosScreenLeavesTheScreenAsItWas() throws Exception {
        Videos_Fragments_Activity videos = videos();
        videos.findViewById(R.id.fab_add).performClick();
        videos.findViewById(R.id.fabCamera).performClick();
        assertEquals(SharedPref.MY_VIDEO_CAMERA_PERMISSION_CODE, shadowOf(videos).getLastRequestedPermission().requestCode);
        // Clears earlier intents so the null check below sees only what the permission result
        // starts.
        shadowOf(videos).clearNextStartedActivities();

        // the request is cancelled: it comes back with no answers
        videos.onRequestPermissionsResult(SharedPref.MY_VIDEO_CAMERA_PERMISSION_CODE, new String[0], new int[0]);
        assertEquals("camera permission denied", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(videos).getNextStartedActivity());
        assertFalse(videos.isFinishing());
    }
}
