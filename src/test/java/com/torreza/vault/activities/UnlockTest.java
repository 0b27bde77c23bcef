/*
 * Tests other unlock paths: a second PIN that opens a separate account whose contacts the main
 * account does not list, the lock-type code that turns on time unlock and refuses fingerprint
 * without premium, the drawer row back to the flashlight with the puzzle flag on, and the checks
 * on a first PIN. Before each test the main PIN and question are set. After each test the second
 * password, second-account flag, lock type, puzzle flag and current account are reset, so later
 * tests start on the main account with password unlock.
 */
package com.torreza.vault.activities;

import static com.torreza.vault.activities.StartActivityTest.pref;
import static com.torreza.vault.activities.StartActivityTest.pinFromFlashlight;
import static com.torreza.vault.activities.StartActivityTest.typePin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;

import com.torreza.vault.R;
import com.torreza.vault.contacts.ContactsActivyty;
import com.torreza.vault.database.ContactsSelection;
import com.torreza.vault.database.PrefsSelection;
import com.torreza.vault.dialog.GoPremiumDialog;
import com.torreza.vault.home.Home_Activity;
import com.torreza.vault.utils.SharedPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class UnlockTest {

    @Before
    public void pinAndQuestionSet() {
        PrefsSelection.getInstance().AddPrefs("constant_password", "246810");
        PrefsSelection.getInstance().AddPrefs("constant_second_passw", "");
        PrefsSelection.getInstance().AddPrefs("constant_question", "First pet?");
        PrefsSelection.getInstance().AddPrefs("constant_answer", "Rex");
    }

    @After
    public void backToTheMainVaultAndPin() {
        PrefsSelection.getInstance().AddPrefs("constant_second_passw", "");
        SharedPref.setSecondAccountEnabled(0);
        SharedPref.set_Pin_Type(SharedPref.PASSWORD_UNLOCK);
        SharedPref.setBlockPuzzleFirst(false);
        SharedPref.CURRENT_ACCOUNT = 0;
    }

    private static boolean listed(String name) {
        // Rewinds to before the first row so that moveToNext visits every contact. Returns false
        // when the cursor is empty or no name matches.
        Cursor cursor = ContactsSelection.getInstance().getContactsSortedByName();
        for (cursor.moveToPosition(-1); cursor.moveToNext(); ) {
            if (name.equals(cursor.getString(cursor.getColumnIndexOrThrow("contact_name")))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void secondPinOpensAFakeVaultWhoseRowsTheMainVaultDoesNotList() {
        // Stores a second PIN and turns the second account on, so that this PIN becomes a valid
        // unlock.
        PrefsSelection.getInstance().AddPrefs("constant_second_passw", "135791");
        SharedPref.setSecondAccountEnabled(1);
        assertEquals(Home_Activity.class.getName(), typePin(pinFromFlashlight(), "135791").getComponent().getClassName());
        // The second PIN switches SharedPref.CURRENT_ACCOUNT to 1.
        assertEquals(1, SharedPref.CURRENT_ACCOUNT);

        ContactsActivyty contacts = Robolectric.buildActivity(ContactsActivyty.class).setup().get();
        contacts.findViewById(R.id.fab_add_contacts_note).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.et_title)).setText("Decoy Dan");
        ((EditText) add.findViewById(R.id.et_content)).setText("5550100");
        add.findViewById(R.id.btn_submit).performClick();
        // Runs one simulated second of looper time, so delayed work from the save can finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(listed("Decoy Dan"));

        // Unlocking again with the main PIN switches back to account 0, whose list must not show
        // the contact added under account 1.
        typePin(pinFromFlashlight(), "246810");
        assertEquals(0, SharedPref.CURRENT_ACCOUNT);
        assertFalse(listed("Decoy Dan"));
    }

    @Test
    public void lockTypeCodeTurnsOnTimeUnlockWhereOnlyTheClockOpensAndFingerprintNeedsPremium() {
        PinActivity pin = pinFromFlashlight();
        // The lock-type code starts no screen and instead shows a list of lock types.
        assertNull(typePin(pin, pin.getString(R.string.change_lock_type_numbers)));
        AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
        // The item index is the TIME_UNLOCK constant itself, so the list order must match
        // SharedPref's lock-type values.
        shadowOf(types).clickOnItem(SharedPref.TIME_UNLOCK);
        types.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SharedPref.TIME_UNLOCK, SharedPref.get_Pin_Type());

        // Under time unlock the stored PIN no longer opens the vault.
        assertNull(typePin(pinFromFlashlight(), "246810"));
        // The current time as four digits, e.g. 09:05 gives "0905". Typing it as the PIN opens the
        // home screen.
        String now = new SimpleDateFormat("HHmm", Locale.US).format(new Date());
        assertEquals(Home_Activity.class.getName(), typePin(pinFromFlashlight(), now).getComponent().getClassName());

        pin = pinFromFlashlight();
        typePin(pin, pin.getString(R.string.change_lock_type_numbers));
        types = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(types).clickOnItem(SharedPref.FINGER_UNLOCK);
        types.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing fingerprint shows GoPremiumDialog under the "dialogWarning" tag instead of
        // switching.
        assertTrue(pin.getSupportFragmentManager().findFragmentByTag("dialogWarning") instanceof GoPremiumDialog);
        // The lock type stays at time unlock after the refused choice.
        assertEquals(SharedPref.TIME_UNLOCK, SharedPref.get_Pin_Type());
    }

    @Test
    public void drawerRowBackToFlashlightShowsTheFlashlightEvenWithThePuzzleDisguise() {
        Home_Activity home = Robolectric.buildActivity(Home_Activity.class).setup().get();
        // The puzzle flag is set after the home screen is built but before the drawer row is used.
        SharedPref.setBlockPuzzleFirst(true);
        Intent back = PinChangeTest.drawerRow(home, 12);
        StartActivity start = Robolectric.buildActivity(StartActivity.class, back).setup().get();
        assertNotNull(start.findViewById(R.id.power_button));
        // The flashlight screen shows and starts nothing over itself.
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void aFirstPinNeedsSixDigitsAndTheSameOnConfirmation() {
        PrefsSelection.getInstance().AddPrefs("constant_password", "");
        PinActivity first = pinFromFlashlight();
        // A four-digit first PIN is refused with a toast and starts no confirmation.
        assertNull(typePin(first, "1234"));
        assertEquals(first.getString(R.string.please_enter_a_6_digit_as_your_password), ShadowToast.getTextOfLatestToast());

        // The same screen accepts six digits and starts the confirmation screen.
        PinActivity confirm = Robolectric.buildActivity(PinActivity.class, typePin(first, "135790")).setup().get();
        assertNull(typePin(confirm, "135799"));
        // A different confirmation starts nothing and shows the mismatch message.
        assertEquals(confirm.getString(R.string.password_not_much_previous), PinChangeTest.okOnDialog(confirm));
        // The failed confirmation leaves no PIN stored.
        assertEquals("", pref("constant_password"));
    }
}
