/*
 * Checks changing the security question from the drawer and from the account screen, changing the
 * PIN from the drawer, and resetting the PIN remotely with a verification code. The helpers drive
 * the screens in a fixed order: drawerRow taps a drawer row and returns whatever screen it
 * started, enter types digits and presses OK, and okOnDialog reads and dismisses the warning
 * dialog that each step shows. The PIN change walks the current PIN, then the new PIN and its
 * confirmation, with the refusals in between, before it checks which PIN unlocks afterwards. The
 * remote reset begins at StartActivity with a verification_code extra and also checks the user
 * record kept under the stored email.
 */
package com.torreza.vault.activities;

import static com.torreza.vault.activities.StartActivityTest.pref;
import static com.torreza.vault.activities.StartActivityTest.pinFromFlashlight;
import static com.torreza.vault.activities.StartActivityTest.typePin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.QuerySnapshot;
import com.torreza.vault.R;
import com.torreza.vault.database.PrefsSelection;
import com.torreza.vault.home.Home_Activity;
import com.torreza.vault.model.CurrentFirebaseUser;
import com.torreza.vault.model.User;
import com.torreza.vault.settings.summary.AccountActivity;
import com.torreza.vault.utils.FirebaseDataConstants;

import com.alimuzaffar.lib.pin.PinEntryEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PinChangeTest {

    /**
     * Written before every test so each one starts from the same PIN, empty second PIN, question
     * and answer, whatever an earlier test changed.
     */
    @Before
    public void pinAndQuestionSet() {
        PrefsSelection.getInstance().AddPrefs("constant_password", "246810");
        PrefsSelection.getInstance().AddPrefs("constant_second_passw", "");
        PrefsSelection.getInstance().AddPrefs("constant_question", "First pet?");
        PrefsSelection.getInstance().AddPrefs("constant_answer", "Rex");
    }

    @After
    public void noSecondPin() {
        // Clears the second PIN that the PIN change test sets, so it does not reach other tests.
        PrefsSelection.getInstance().AddPrefs("constant_second_passw", "");
    }

    /** Taps row n of the drawer; returns the screen it opened, if any. */
    static Intent drawerRow(Home_Activity home, int n) {
        // A RecyclerView only binds holders for rows in view, so the row is scrolled to and laid
        // out before its holder is looked up; otherwise findViewHolderForAdapterPosition would
        // return null.
        RecyclerView rows = home.findViewById(R.id.recyclerview);
        rows.scrollToPosition(n);
        shadowOf(Looper.getMainLooper()).idle();
        rows.findViewHolderForAdapterPosition(n).itemView.findViewById(R.id.layoutItem).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }

    /** Types the digits as the keypad does, lets the entry take them, and presses OK. */
    static void enter(PinActivity pin, String digits) {
        ((PinEntryEditText) pin.findViewById(R.id.txt_pin_entry)).setText(digits);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pin.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses OK on the dialog that the PIN screen shows now, and returns its message. */
    static String okOnDialog(PinActivity pin) {
        // The message is read before OK is pressed, since the tests compare it with the string
        // each step is expected to show.
        DialogFragment shown = (DialogFragment) pin.getSupportFragmentManager().findFragmentByTag("dialogWarning");
        String message = ((TextView) shown.getDialog().findViewById(R.id.text_password_result)).getText().toString();
        shown.getDialog().findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    private static Security_Question_Activity answer(Intent open, String question, String answer) {
        // Each call builds a new screen from the intent, so the account test can retry with the
        // same intent after a refusal.
        Security_Question_Activity screen = Robolectric.buildActivity(Security_Question_Activity.class, open).setup().get();
        ((EditText) screen.findViewById(R.id.question_edit)).setText(question);
        ((EditText) screen.findViewById(R.id.answer_edit)).setText(answer);
        screen.findViewById(R.id.save_button).performClick();
        return screen;
    }

    @Test
    public void questionIsChangedFromTheDrawerAndFromTheAccountButNotToAnEmptyAnswer() {
        // Drawer row 4 opens the question screen in "change" mode; the screen finishes without
        // starting another one, so it returns to where it was opened from.
        Intent fromDrawer = drawerRow(Robolectric.buildActivity(Home_Activity.class).setup().get(), 4);
        assertEquals("change", fromDrawer.getStringExtra("type"));
        Security_Question_Activity changed = answer(fromDrawer, "First car?", "Fiat");
        assertTrue(changed.isFinishing());
        assertNull(shadowOf(changed).getNextStartedActivity());
        assertEquals("First car?", pref("constant_question"));
        assertEquals("Fiat", pref("constant_answer"));

        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        account.findViewById(R.id.reset_sec_quest_constr).performClick();
        Intent fromAccount = shadowOf(account).getNextStartedActivity();
        // An answer made only of a space is refused with an error on the field, and the stored
        // answer stays "Fiat".
        Security_Question_Activity refused = answer(fromAccount, "First school?", " ");
        assertNotNull(((EditText) refused.findViewById(R.id.answer_edit)).getError());
        assertEquals("Fiat", pref("constant_answer"));
        answer(fromAccount, "First school?", "Elm Road");
        assertEquals("First school?", pref("constant_question"));
        assertEquals("Elm Road", pref("constant_answer"));
    }

    @Test
    public void pinChangedFromTheDrawerUnlocksAndTheOldOneNoLonger() {
        // A second PIN is stored so the test can check that the new PIN may not equal it.
        PrefsSelection.getInstance().AddPrefs("constant_second_passw", "135791");
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        // Row 3 opens no screen directly but a choice dialog; picking item 0 and confirming makes
        // home start StartActivity, which in turn starts the PIN screen.
        assertNull(drawerRow(home, 3));
        AlertDialog which = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(which).clickOnItem(0);
        which.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartActivity start = Robolectric.buildActivity(StartActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        PinActivity pin = Robolectric.buildActivity(PinActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();

        // A wrong current PIN is refused; the right one at 627 shows no dialog and moves on to
        // asking for the new PIN.
        enter(pin, "111111");
        assertEquals(pin.getString(R.string.your_current_pw_wrong), okOnDialog(pin));
        enter(pin, "246810");
        // The second account's PIN is refused as a new PIN.
        enter(pin, "135791");
        assertEquals(pin.getString(R.string.use_other_than_password), okOnDialog(pin));
        enter(pin, "112233");
        okOnDialog(pin);
        // A confirmation that differs from 112233 is refused, the stored PIN is unchanged, and the
        // screen asks for a new PIN again, so 112233 is entered twice more.
        enter(pin, "112234");
        assertEquals(pin.getString(R.string.password_not_much_previous), okOnDialog(pin));
        assertEquals("246810", pref("constant_password"));
        enter(pin, "112233");
        okOnDialog(pin);
        enter(pin, "112233");
        assertEquals(pin.getString(R.string.password_set_successfully), okOnDialog(pin));
        assertTrue(pin.isFinishing());

        assertEquals("112233", pref("constant_password"));
        // After the change the old PIN starts no screen, while the new one opens Home_Activity.
        assertNull(typePin(pinFromFlashlight(), "246810"));
        assertEquals(Home_Activity.class.getName(), typePin(pinFromFlashlight(), "112233").getComponent().getClassName());
    }

    @Test
    public void remoteResetAsksOnlyForTheNewPinAndUsesUpTheCode() {
        User user = new User("reset-user", "g1", "Owner", "reset@example.com", "", "246810", "First pet?", "Rex");
        // A nonzero code is stored so the test can see the reset set it back to 0.
        user.verification_code = 4711;
        FirebaseDataConstants.REFERENCE.document("reset-user").set(user);
        // The test later looks up the user record by this same email.
        PrefsSelection.getInstance().AddPrefs("constant_email", "reset@example.com");
        try {
            // Started this way, StartActivity opens a PIN screen that asks straight away for a new
            // PIN, skipping the current-PIN step.
            Intent reset = new Intent(RuntimeEnvironment.getApplication(), StartActivity.class)
                    .putExtra("verification_code", true);
            StartActivity start = Robolectric.buildActivity(StartActivity.class, reset).setup().get();
            PinActivity pin = Robolectric.buildActivity(PinActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
            assertEquals(pin.getString(R.string.enter_new_6_password), ((TextView) pin.findViewById(R.id.text_password)).getText().toString());

            // Only the new PIN and its confirmation are needed before Home_Activity opens.
            enter(pin, "112233");
            okOnDialog(pin);
            enter(pin, "112233");
            okOnDialog(pin);
            assertEquals(Home_Activity.class.getName(), shadowOf(pin).getNextStartedActivity().getComponent().getClassName());
            assertEquals("112233", pref("constant_password"));
            // Exactly one record has this email, and its code is now 0, so the code cannot be used
            // again.
            QuerySnapshot stored = FirebaseDataConstants.REFERENCE.whereEqualTo("email", "reset@example.com").get().getResult();
            assertEquals(1, stored.size());
            assertEquals(0, stored.iterator().next().toObject(User.class).verification_code);
        } finally {
            // Both are kept outside this test's own objects, so they are cleared even when an
            // assertion fails.
            PrefsSelection.getInstance().AddPrefs("constant_email", "");
            CurrentFirebaseUser.user = null;
        }
    }
}
