/*
 * Opens the home screen under Robolectric and checks what its drawer rows start: share, rate and
 * the channel link. A further test checks that an unreachable store yields no update prompt.
 * tapDrawerRow scrolls the drawer so the wanted row is bound, idles the main looper, clicks and
 * idles again, so everything the click posts has run before the test reads the started intents and
 * dialogs.
 */
package com.torreza.vault.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torreza.vault.R;
import com.torreza.vault.dialog.ImportantTipsDialog;
import com.torreza.vault.utils.SharedPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class Home_ActivityTest {

    /** Opens Home and taps the drawer row. */
    private static Home_Activity tapDrawerRow(int position) {
        // setup() brings the activity to resumed, so the drawer has its adapter before scrolling.
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        RecyclerView drawer = home.findViewById(R.id.recyclerview);
        // The row must be scrolled into view first; findViewHolderForAdapterPosition returns null
        // for a row that is not laid out.
        drawer.scrollToPosition(position);
        // Idling lets the scroll's layout pass run, so the view holder exists when it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        // The click goes to the layoutItem child, where the row's handler sits, not to the item
        // view itself.
        drawer.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.layoutItem).performClick();
        // A second idle runs whatever the click posted, such as a dialog or an activity start.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void shareRowOffersTheStoreLinkOfThisApp() {
        Intent chooser = shadowOf(tapDrawerRow(5)).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The trailing newline pins the link as ending right after the package id, so a longer id
        // that merely starts the same way would not match.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.torreza.vault\n"));
    }

    @Test
    public void rateRowLeadsToThisAppInTheStoreAndIsRemembered() {
        // The rated flag is cleared first so tapping the row asks before leaving for the store.
        SharedPref.save_Rate(false);
        Home_Activity home = tapDrawerRow(6);
        // The tap alone starts nothing; only the dialog's positive button does.
        assertNull(shadowOf(home).getNextStartedActivity());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The market scheme with the package id targets this app's store page.
        assertEquals(Uri.parse("market://details?id=com.torreza.vault"), store.getData());
        // once rated, back leaves the vault instead of asking again
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void telegramRowOpensTheChannel() {
        Intent view = shadowOf(tapDrawerRow(7)).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("t.me", view.getData().getHost());
    }

    @Test
    public void storeThatCannotBeReachedBringsNoUpdatePrompt() throws Exception {
        // the version check runs at once, and its fetch goes to a closed local port as it would offline
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Port 0 lets the system choose a free port; closing the socket when the try ends leaves
        // that port with no listener, so any connection through it is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            // Setting the HTTPS proxy to that closed port makes the version fetch fail as if the
            // device were offline.
            System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        System.setProperty("https.proxyHost", "127.0.0.1");
        try {
            // The FLASH extra is set to true on the starting intent.
            Intent unlocked = new Intent(RuntimeEnvironment.getApplication(), Home_Activity.class).putExtra("FLASH", true);
            Home_Activity home = Robolectric.buildActivity(Home_Activity.class, unlocked).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // Every dialog shown so far is checked, so an update prompt in any of them fails the
            // test.
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                assertNull(shown.findViewById(R.id.update_app));
            }
            // what the vault shows instead, with the remote config defaults: the tips and the remove-ads button
            assertTrue(home.getSupportFragmentManager().findFragmentByTag("dialogWarning") instanceof ImportantTipsDialog);
            // The remove-ads button stays visible, since no purchase is set.
            assertEquals(View.VISIBLE, home.findViewById(R.id.btn_remove_ads).getVisibility());
        } finally {
            // The finally block clears both properties so later tests in the same JVM do not
            // connect through the closed port.
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }
}
