/*
 * Stores a PIN, a security question and its answer, then reaches the forgotten-PIN screen by
 * typing the change-password code on the PIN screen. It checks that a wrong answer shows the error
 * text and no dialog, and that the right answer shows the stored PIN in the "dialogWarning"
 * dialog. The flashlight-to-PIN path comes from the static helpers in StartActivityTest.
 */
package com.torreza.vault.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.torreza.vault.R;
import com.torreza.vault.database.PrefsSelection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Security_Question_ActivityTest {

    @Test
    public void forgottenPinIsShownForTheRightAnswerOnly() {
        PrefsSelection.getInstance().AddPrefs("constant_password", "246810");
        PrefsSelection.getInstance().AddPrefs("constant_second_passw", "");
        PrefsSelection.getInstance().AddPrefs("constant_question", "First pet?");
        PrefsSelection.getInstance().AddPrefs("constant_answer", "Rex");

        PinActivity pin = StartActivityTest.pinFromFlashlight();
        // Typing the digits held in the change_password_numbers string resource, instead of a PIN,
        // makes the PIN screen start the question screen in "forgot_pass" mode.
        Intent forgot = StartActivityTest.typePin(pin, pin.getString(R.string.change_password_numbers));
        assertEquals("forgot_pass", forgot.getStringExtra("type"));

        Security_Question_Activity question = Robolectric.buildActivity(Security_Question_Activity.class, forgot).setup().get();
        assertEquals("First pet?", ((EditText) question.findViewById(R.id.question_edit)).getText().toString());
        EditText answer = question.findViewById(R.id.answer_edit);
        answer.setText("Max");
        question.findViewById(R.id.save_button).performClick();
        // Runs the work that the click posted on the main looper, so the checks see its result.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, question.findViewById(R.id.wrong_answer_text).getVisibility());
        // A wrong answer must not open the dialog that reveals the PIN.
        assertNull(question.getSupportFragmentManager().findFragmentByTag("dialogWarning"));

        // The stored answer is "Rex", so this shows the match ignores letter case.
        answer.setText("rex");
        question.findViewById(R.id.save_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment shown = (DialogFragment) question.getSupportFragmentManager().findFragmentByTag("dialogWarning");
        // The dialog reuses its et_file_name view to show the stored PIN.
        assertEquals("246810", ((TextView) shown.getDialog().findViewById(R.id.et_file_name)).getText().toString());
    }
}
