/*
 * Covers settings that guard access to the vault. These are setting a second PIN through the
 * fake-vault row, choosing the unlock type, asking for the PIN again after the app returns from
 * the background, and the block-puzzle disguise, which opens the flashlight screen when a spot
 * above the board is held. Each case starts with a known PIN, an empty second PIN and a recovery
 * question in PrefsSelection. The @After method resets the static and SharedPref values these
 * cases change, so later classes in the same run start from the defaults.
 */
package com.torreza.vault.settings;

import static com.torreza.vault.settings.SettingsActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.android.billingclient.api.Purchase;
import com.torreza.vault.R;
import com.torreza.vault.activities.PinActivity;
import com.torreza.vault.activities.StartActivity;
import com.torreza.vault.block_puzzle.ActivityBlockPuzzle;
import com.torreza.vault.database.PrefsSelection;
import com.torreza.vault.home.Home_Activity;
import com.torreza.vault.premium.CurrentPurchase;
import com.torreza.vault.utils.SharedPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingsAccessTest {

    @Before
    public void pinAndQuestionSet() {
        // This first PIN is the value that the second PIN must differ from in the first case.
        PrefsSelection.getInstance().AddPrefs("constant_password", "246810");
        PrefsSelection.getInstance().AddPrefs("constant_second_passw", "");
        PrefsSelection.getInstance().AddPrefs("constant_question", "First pet?");
        PrefsSelection.getInstance().AddPrefs("constant_answer", "Rex");
    }

    @After
    public void undo() {
        // Puts back every static and preference value the cases below change, so a failing case
        // cannot leak a purchase, a second account or the puzzle disguise into later cases.
        CurrentPurchase.current_purchase = null;
        PrefsSelection.getInstance().AddPrefs("constant_second_passw", "");
        SharedPref.setSecondAccountEnabled(0);
        SharedPref.CURRENT_ACCOUNT = 0;
        SharedPref.set_Pin_Type(SharedPref.PASSWORD_UNLOCK);
        SharedPref.set_ReVerify(1);
        SharedPref.setBlockPuzzleFirst(false);
        SharedPref.set_App_Icon(0);
    }

    /**
     * Returns the activity the PIN screen started after OK, or null when it started none, which is
     * how a refused PIN shows up.
     */
    private static Intent typePin(PinActivity pin, String digits) {
        ((PinEntryEditText) pin.findViewById(R.id.txt_pin_entry)).setText(digits);
        pin.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(pin).getNextStartedActivity();
    }

    private static DialogFragment dialog(FragmentActivity activity) {
        // Warning and confirmation dialogs are looked up by the "dialogWarning" tag, and the
        // result is null when none is attached.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialogWarning");
    }

    @Test
    public void secondPinIsSetFromTheFakeVaultRowButNotEqualToTheFirst() throws Exception {
        CurrentPurchase.current_purchase = new Purchase("{\"productId\":\"life_subscription\"}", "");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        row(settings, settings.getString(R.string.fake_account)).findViewById(R.id.settings_switch).performClick();
        // Switching the fake-vault row on closes the settings and starts StartActivity, which in
        // turn starts the PIN screen.
        assertTrue(settings.isFinishing());
        StartActivity start = Robolectric.buildActivity(StartActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        PinActivity pin = Robolectric.buildActivity(PinActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();

        // Reusing the first PIN is refused: no activity starts, and the dialog shows
        // use_other_than_password.
        assertNull(typePin(pin, "246810"));
        assertEquals(pin.getString(R.string.use_other_than_password),
                ((TextView) dialog(pin).getDialog().findViewById(R.id.text_password_result)).getText().toString());
        // A different PIN leads to a second PIN screen, where typing the same PIN again confirms
        // it.
        PinActivity confirm = Robolectric.buildActivity(PinActivity.class, typePin(pin, "135791")).setup().get();
        typePin(confirm, "135791");
        dialog(confirm).getDialog().findViewById(R.id.ok_btn).performClick();
        // After the dialog's OK the app lands on Home_Activity. The stored second PIN and the
        // enabled flag are checked next.
        assertEquals(Home_Activity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());

        assertEquals("135791", PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_second_passw")));
        assertEquals(1, SharedPref.getSecondAccountEnabled());
    }

    @Test
    public void unlockTypeChosenFromItsRowShowsInTheRow() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        long now = SystemClock.uptimeMillis();
        row(settings, settings.getString(R.string.unlock_type)).findViewById(R.id.settings_spiner_icons)
                .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // The touch-up inside the spinner opens its choice dialog, which is then read as the
        // latest AlertDialog.
        AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
        // The constant itself is used as the list index, so the dialog's items are expected in the
        // order of the unlock-type constants. The spinner position below is checked against the
        // same value.
        shadowOf(types).clickOnItem(SharedPref.TIME_UNLOCK);
        types.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(SharedPref.TIME_UNLOCK, SharedPref.get_Pin_Type());
        AppCompatSpinner shown = row(settings, settings.getString(R.string.unlock_type)).findViewById(R.id.settings_spiner_icons);
        assertEquals(SharedPref.TIME_UNLOCK, shown.getSelectedItemPosition());
    }

    @Test
    public void comingBackFromTheBackgroundAsksForThePinOnlyWithReVerifyOn() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = controller.get();
        // Pausing, stopping, starting and resuming again brings the screen back as if from the
        // background, which must start StartActivity.
        controller.pause().stop().start().resume();
        Intent lock = shadowOf(settings).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), lock.getComponent().getClassName());

        row(settings, settings.getString(R.string.re_verify)).findViewById(R.id.settings_switch).performClick();
        // The switch writes 0, and after the same lifecycle cycle nothing may be started.
        assertEquals(0, SharedPref.get_ReVerify());
        controller.pause().stop().start().resume();
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void blockPuzzleDisguiseStandsInForTheFlashlightUntilTheCupIsHeld() throws Exception {
        CurrentPurchase.current_purchase = new Purchase("{\"productId\":\"life_subscription\"}", "");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        row(settings, settings.getString(R.string.enable_block_puzzle)).findViewById(R.id.settings_switch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The warning dialog's OK restarts SettingsActivity, turns the puzzle-first flag on and
        // sets app icon 12.
        dialog(settings).getDialog().findViewById(R.id.ok_btn).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(SharedPref.getBlockPuzzleFirst());
        assertEquals(12, SharedPref.get_App_Icon());

        StartActivity launcher = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent toPuzzle = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ActivityBlockPuzzle.class.getName(), toPuzzle.getComponent().getClassName());
        // The extra marks that the puzzle was opened as the launcher screen.
        assertTrue(toPuzzle.getBooleanExtra(SharedPref.CONSTANT_START_ACTIVITY, false));

        ActivityBlockPuzzle puzzle = Robolectric.buildActivity(ActivityBlockPuzzle.class, toPuzzle).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The touch is sent to the first child of the content frame, which is the board view.
        View board = ((ViewGroup) puzzle.findViewById(android.R.id.content)).getChildAt(0);
        // The cup sits centred above the board, which starts a sixth of the way down.
        DisplayMetrics dm = puzzle.getResources().getDisplayMetrics();
        // cell is width/12, shrunk when the board would run past three quarters of the height. For
        // a 1200 by 1600 pixel screen, 1600/6 + 1100 - 1200 = 166.67 pixels of overflow, so cell =
        // (1200 - 166.67)/12 ≈ 86.1, and the touch lands at y ≈ 266.7 - 43.1 - 3 ≈ 220.6.
        float cell = (dm.widthPixels - Math.max(0, (dm.heightPixels / 6f + dm.widthPixels / 12f * 11 - dm.heightPixels * 3 / 4f) / 2) * 2) / 12f;
        long now = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, dm.widthPixels / 2f, dm.heightPixels / 6f - cell / 2 - 3, 0));
        // The puzzle times the hold on the wall clock.
        Thread.sleep(2000);
        // Looper time is advanced as well, so that delayed main-thread work started by the hold
        // also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

        Intent back = shadowOf(puzzle).getNextStartedActivity();
        // The puzzle hands back to StartActivity with CONSTANT_BACK_TO_FLASHLIGHT set to 1.
        assertEquals(1, back.getIntExtra(SharedPref.CONSTANT_BACK_TO_FLASHLIGHT, 0));
        StartActivity flashlight = Robolectric.buildActivity(StartActivity.class, back).setup().get();
        assertNotNull(flashlight.findViewById(R.id.power_button));
        // A StartActivity opened this way must show the flashlight's power button and start no
        // further screen.
        assertNull(shadowOf(flashlight).getNextStartedActivity());
    }
}
