/*
 * Robolectric test that fills the database with two images, one contact, one note and a recovery
 * email. It then opens the settings list, taps the row whose title holds the email, and checks the
 * account summary screen that the tap starts. That screen must show the email, the non-member
 * text, a total of 4 items, and a bar with one weighted segment per kind. It must also have four
 * links, each opening its own screen. The @After hook blanks the stored email again.
 */
package com.torreza.vault.settings.summary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torreza.vault.R;
import com.torreza.vault.activities.Security_Question_Activity;
import com.torreza.vault.activities.StartActivity;
import com.torreza.vault.backup.Backup_Activity;
import com.torreza.vault.database.ContactsSelection;
import com.torreza.vault.database.DBHelper;
import com.torreza.vault.database.FilesSelection;
import com.torreza.vault.database.NotesSelection;
import com.torreza.vault.database.PrefsSelection;
import com.torreza.vault.model.AllFiles_Cursor_Model;
import com.torreza.vault.model.Contacts_Model;
import com.torreza.vault.model.Notes_Model;
import com.torreza.vault.settings.SettingsActivity;
import com.torreza.vault.settings.email.SetEmailActivity;
import com.torreza.vault.utils.SharedPref;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    /**
     * Stores one image row for the current account whose encrypted name is the display name plus
     * ".cvault", so "a.jpg" is stored as "a.jpg.cvault" under "/vault".
     */
    private static void addImage(String name) {
        DBHelper.getInstance().addNewFile(new AllFiles_Cursor_Model(SharedPref.CURRENT_ACCOUNT, 1, "/sdcard/DCIM", name,
                "/vault", name + ".cvault", "f1", "Default images", "image/jpeg", 10, "", "", "", "", 0, null));
    }

    @After
    public void noEmailForTheOtherTests() {
        // Runs after each test so later tests in the same run see an empty email pref and no email
        // row.
        PrefsSelection.getInstance().AddPrefs("constant_email", "");
    }

    @Test
    public void emailRowOpensTheSummaryWithCountsPerKindAndItsLinks() {
        // Clears files, contacts and notes first so the counts asserted below come only from the
        // four items added here.
        FilesSelection.getInstance().deleteFilesData();
        ContactsSelection.getInstance().deleteContactsData();
        NotesSelection.getInstance().deleteNotesData();
        addImage("a.jpg");
        addImage("b.jpg");
        DBHelper.getInstance().AddContact(new Contacts_Model("Bob", "555"), org.robolectric.RuntimeEnvironment.getApplication(), null);
        DBHelper.getInstance().addNote(new Notes_Model("n1", "To do", "call Bob", 1L, 1L, 0));
        PrefsSelection.getInstance().AddPrefs("constant_email", "owner@example.com");

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        RecyclerView rows = settings.findViewById(R.id.recyclerview);
        // Walks the rows one at a time until a click has started an activity. Each row has to be
        // scrolled to and bound, with the looper idled, before findViewHolderForAdapterPosition
        // returns it. If no title contains "@", the loop runs past the list and fails on a null
        // row.
        for (int i = 0; shadowOf(settings).peekNextStartedActivity() == null; i++) {
            rows.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(i);
            if (((TextView) row.itemView.findViewById(R.id.setings_title)).getText().toString().contains("@")) {
                row.itemView.performClick();
            }
        }
        // Builds the summary screen from the intent the email row sent, so any extras it carries
        // reach AccountActivity.
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();

        assertEquals("owner@example.com", ((TextView) account.findViewById(R.id.recovery_email)).getText().toString());
        assertEquals(account.getString(R.string.not_member), ((TextView) account.findViewById(R.id.vip_member_descr)).getText().toString());
        // 2 images + 1 contact + 1 note gives the total of 4.
        assertEquals(account.getString(R.string.total, 4), ((TextView) account.findViewById(R.id.privacy_quantity)).getText().toString());
        // one bar segment per kind that holds something, sized by its share
        LinearLayout bar = account.findViewById(R.id.progress_linear);
        assertEquals(3, bar.getChildCount());
        // Expected weights in bar order: images hold 2 of 4 items (0.5), and the contact and the
        // note hold 1 each (0.25).
        float[] shares = {0.5f, 0.25f, 0.25f};
        for (int i = 0; i < 3; i++) {
            assertEquals(shares[i], ((LinearLayout.LayoutParams) bar.getChildAt(i).getLayoutParams()).weight, 0.001f);
        }

        int[] links = {R.id.email_constr_ready, R.id.cloud_constr, R.id.reset_password_constr, R.id.reset_sec_quest_constr};
        Class<?>[] screens = {SetEmailActivity.class, Backup_Activity.class, StartActivity.class, Security_Question_Activity.class};
        // Each link is clicked in turn and must start the screen at the same index in screens.
        // getNextStartedActivity consumes the intent, so each check sees only its own click.
        for (int i = 0; i < links.length; i++) {
            account.findViewById(links[i]).performClick();
            Intent next = shadowOf(account).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }
}
