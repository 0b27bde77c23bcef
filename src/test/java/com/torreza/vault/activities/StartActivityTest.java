/*
 * Tests the flashlight start screen and the PIN flow that a long press on its power button opens.
 * Before each test the password, question and answer prefs are emptied, so the PIN screen starts
 * in first-PIN setup. The static helpers pref, typePin and pinFromFlashlight are shared with other
 * tests in this package. The tests cover torch switching, the first PIN with its confirmation and
 * security question, unlocking with a stored PIN, mode extras being dropped from a launcher
 * intent, and returning to the flashlight from the drawer.
 */
package com.torreza.vault.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.torreza.vault.MediaTestSupport;
import com.torreza.vault.R;
import com.torreza.vault.database.PrefsSelection;
import com.torreza.vault.home.Home_Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Before
    public void noPinYet() {
        // An empty password is what sends the first-PIN test into setup mode.
        PrefsSelection.getInstance().AddPrefs("constant_password", "");
        PrefsSelection.getInstance().AddPrefs("constant_question", "");
        PrefsSelection.getInstance().AddPrefs("constant_answer", "");
    }

    static String pref(String name) {
        // Finds the pref row by name and then reads its string value.
        return PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName(name));
    }

    /** Types the digits and presses OK; returns the screen that the PIN screen opened, if any. */
    static Intent typePin(PinActivity pin, String digits) {
        ((PinEntryEditText) pin.findViewById(R.id.txt_pin_entry)).setText(digits);
        pin.findViewById(R.id.btn_ok).performClick();
        // The OK click's work is posted, so the looper must run before the started activity can be
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when no activity was started. Reading it also consumes it, so a second call
        // sees only later starts.
        return shadowOf(pin).getNextStartedActivity();
    }

    static PinActivity pinFromFlashlight() {
        // Built with no intent, as a launcher start would be.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // A long press opens the PIN screen, while a plain click only switches the torch.
        start.findViewById(R.id.power_button).performLongClick();
        Intent toPin = shadowOf(start).getNextStartedActivity();
        // Fails here if the long press started anything other than PinActivity.
        assertEquals(PinActivity.class.getName(), toPin.getComponent().getClassName());
        return Robolectric.buildActivity(PinActivity.class, toPin).setup().get();
    }

    @Test
    public void flashlightSwitchesTheTorch() {
        // Camera "0" is given a flash unit, so the screen has a torch it can switch.
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ((ShadowCameraCharacteristics) Shadow.extract(characteristics)).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        CameraManager cameraManager = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameraManager).addCamera("0", characteristics);

        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        start.findViewById(R.id.power_button).performClick();
        // Each plain click flips the torch mode of camera "0".
        assertTrue(shadowOf(cameraManager).getTorchMode("0"));
        start.findViewById(R.id.power_button).performClick();
        assertFalse(shadowOf(cameraManager).getTorchMode("0"));
        // Switching the torch must not start any screen.
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void firstPinTypedTwiceThenSecurityQuestionLeadsIntoTheVault() {
        PinActivity first = pinFromFlashlight();
        // The first entry of a new PIN starts a second PIN screen that asks for confirmation.
        Intent confirm = typePin(first, "135790");
        PinActivity second = Robolectric.buildActivity(PinActivity.class, confirm).setup().get();
        // A matching confirmation starts nothing, saves the PIN and shows the "dialogWarning"
        // dialog.
        assertNull(typePin(second, "135790"));
        assertEquals("135790", pref("constant_password"));

        DialogFragment done = (DialogFragment) second.getSupportFragmentManager().findFragmentByTag("dialogWarning");
        // OK on that dialog starts the question screen in "add" mode.
        done.getDialog().findViewById(R.id.ok_btn).performClick();
        Intent toQuestion = shadowOf(second).getNextStartedActivity();
        assertEquals("add", toQuestion.getStringExtra("type"));

        Security_Question_Activity question = Robolectric.buildActivity(Security_Question_Activity.class, toQuestion).setup().get();
        ((EditText) question.findViewById(R.id.question_edit)).setText("First pet?");
        ((EditText) question.findViewById(R.id.answer_edit)).setText("Rex");
        question.findViewById(R.id.save_button).performClick();

        Intent home = shadowOf(question).getNextStartedActivity();
        assertEquals(Home_Activity.class.getName(), home.getComponent().getClassName());
        // The first_time extra tells the home screen that the vault has just been set up.
        assertTrue(home.getBooleanExtra("first_time", false));
        assertEquals("First pet?", pref("constant_question"));
        assertEquals("Rex", pref("constant_answer"));
    }

    @Test
    public void storedPinUnlocksAndAWrongOneDoesNot() {
        PrefsSelection.getInstance().AddPrefs("constant_password", "246810");
        PrefsSelection.getInstance().AddPrefs("constant_question", "First pet?");
        PrefsSelection.getInstance().AddPrefs("constant_answer", "Rex");

        // Each call builds a new flashlight and PIN screen. A wrong PIN starts nothing, and the
        // stored one opens the home screen.
        assertNull(typePin(pinFromFlashlight(), "111111"));
        Intent home = typePin(pinFromFlashlight(), "246810");
        assertEquals(Home_Activity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void pinModesSentThroughTheLauncherIconOrByAnotherAppAreNotHonoured() {
        Context app = RuntimeEnvironment.getApplication();
        for (String mode : new String[]{"verification_code", "constant_setup_second_password"}) {
            // Each mode extra is set to true on the app's own launcher intent.
            Intent sent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).putExtra(mode, true);
            StartActivity start = Robolectric.buildActivity(StartActivity.class, sent).setup().get();
            // The start screen stays open and does not act on the extra.
            assertFalse(start.isFinishing());
            start.findViewById(R.id.power_button).performLongClick();
            // The PIN intent carries no extras at all, so the mode was not passed on.
            assertNull(shadowOf(start).getNextStartedActivity().getExtras());
        }
    }

    @Test
    public void backToTheFlashlightFromTheDrawerClosesTheVault() {
        // Opens the flashlight through drawer row 12 of the home screen.
        StartActivity flashlight = MediaTestSupport.fromDrawer(12, StartActivity.class);
        assertFalse(flashlight.isFinishing());
        int clearsTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masks the flags so that only these two bits are compared, and both must be set.
        assertEquals(clearsTask, flashlight.getIntent().getFlags() & clearsTask);
    }
}
