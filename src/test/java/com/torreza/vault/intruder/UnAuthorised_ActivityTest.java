/*
 * Checks the intruder gallery. Photos written into the intruder folder appear in
 * UnAuthorised_Activity's list, and a tap opens the full-screen viewer with a "position / count"
 * label. Deleting one photo removes its file and its row while the other photo stays.
 * MediaTestSupport prepares the device before each case, restores it afterwards, and supplies the
 * row lookup, polling and selection helpers.
 */
package com.torreza.vault.intruder;

import static com.torreza.vault.MediaTestSupport.idleUntil;
import static com.torreza.vault.MediaTestSupport.pickAndPress;
import static com.torreza.vault.MediaTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torreza.vault.MediaTestSupport;
import com.torreza.vault.R;
import com.torreza.vault.app.LockConstants;
import com.torreza.vault.bigimage.Full_Screen_Intruder_Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class UnAuthorised_ActivityTest {

    @Before
    public void device() {
        MediaTestSupport.setUpDevice();
    }

    @After
    public void settingsBack() {
        MediaTestSupport.tearDownDevice();
    }

    @Test
    public void intruderPhotosAreShownFullScreenAndDeleted() throws Exception {
        // two photos as the lock screen's camera leaves them
        File photos = new File(LockConstants.IMAGE_INTRUDER_ACCESS_PATH);
        photos.mkdirs();
        // Leftovers from earlier cases are removed so the folder holds exactly the two photos made
        // here, which the "/ 2" in the label depends on.
        for (File old : photos.listFiles()) old.delete();
        File first = MediaTestSupport.jpeg(photos, "intruder_1000.jpg");
        File second = MediaTestSupport.jpeg(photos, "intruder_2000.jpg");

        UnAuthorised_Activity intruders = MediaTestSupport.fromDrawer(8, UnAuthorised_Activity.class);
        RecyclerView list = intruders.findViewById(R.id.recyclerview);
        // The list fills asynchronously, so the test polls until the adapter exists and holds both
        // photos.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);

        row(list, second.getName()).performClick();
        Intent toFull = shadowOf(intruders).getNextStartedActivity();
        Full_Screen_Intruder_Image full = Robolectric.buildActivity(Full_Screen_Intruder_Image.class, toFull).setup().get();
        int shown = toFull.getIntExtra("position", -1);
        // The label is one-based: a zero-based position of 1, for example, must read "2 / 2".
        assertEquals((shown + 1) + " / 2", ((TextView) full.findViewById(R.id.txt_count)).getText().toString());

        Thread.sleep(1100); // a while later: the list is rebuilt at most once a second
        // Deleting the first photo must leave the second file on disk and, once the list is
        // rebuilt, the first photo's row must be gone.
        pickAndPress(list, first.getName(), intruders, R.id.delete_files);
        assertFalse(first.exists());
        assertTrue(second.exists());
        idleUntil(() -> MediaTestSupport.findRow(list, first.getName()) == null);
        // Looks up the second photo's row again, after the rebuild that dropped the first one.
        row(list, second.getName());
    }
}
