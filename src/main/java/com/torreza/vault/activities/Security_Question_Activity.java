/*
 * Lets the user set, change or recover through a security question and answer kept in the prefs
 * table. onCreate reads the launch mode from the "type" extra and fills the question field from
 * the stored question. The button handler then either checks the answer and shows both stored PINs
 * in a dialog, or saves the pair. The dialog's handler closes this screen once the dialog is
 * dismissed.
 */
package com.torreza.vault.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.torreza.vault.R;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.database.PrefsSelection;
import com.torreza.vault.dialog.ShowPasswordDialog;
import com.torreza.vault.home.Home_Activity;
import com.torreza.vault.utils.BaseUtils;
import com.torreza.vault.utils.NotifyPub;
import com.torreza.vault.utils.SharedPref;

/**
 * The security question, kept in prefs_table as constant_question and constant_answer. Extra type
 * "add" (after the first PIN) saves them and goes on into the vault, "change" saves them and
 * returns, "forgot_pass" asks the stored question and shows the PINs for the right answer.
 */
public class Security_Question_Activity extends Base_Activity {

    EditText question_edit, answer_edit;
    View wrong_answer_text;
    String type;

    // ShowPasswordDialog sends 1 when it is closed; the PIN screen is then back on top.
    Handler showPasswordHandler = new Handler(msg -> {
        finish();
        return false;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_question);

        question_edit = findViewById(R.id.question_edit);
        answer_edit = findViewById(R.id.answer_edit);
        wrong_answer_text = findViewById(R.id.wrong_answer_text);

        // A missing extra leaves type null, which matches neither "forgot_pass" nor "add", so the
        // screen saves and finishes just as in "change" mode.
        type = getIntent().getStringExtra("type");
        // When changing, the current question is shown for editing; in forgot_pass mode it shows
        // the question to answer, with the field locked below.
        question_edit.setText(PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName(SharedPref.CONSTANT_SECURITY_QUESTION)));
        if ("forgot_pass".equals(type)) {
            question_edit.setEnabled(false);
        }
    }

    public void securityQuestionOnclick(View view) {
        String question = question_edit.getText().toString().trim();
        // Only the typed answer is trimmed here, but saved answers were trimmed on the way in, so
        // " Paris " still matches a stored "Paris".
        String answer = answer_edit.getText().toString().trim();

        // The answer is required in every mode and is checked before the mode is known, so an
        // empty answer never reaches either branch.
        if (TextUtils.isEmpty(answer)) {
            answer_edit.setError(getString(R.string.field_required));
            return;
        }

        if ("forgot_pass".equals(type)) {
            String constantAnswer = PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName(SharedPref.CONSTANT_SECURITY_ANSWER));
            // The match ignores case, so "paris" unlocks a stored "Paris".
            if (!constantAnswer.isEmpty() && constantAnswer.equalsIgnoreCase(answer)) {
                wrong_answer_text.setVisibility(View.GONE);
                // These two keys are written as literal names, unlike the question and answer keys
                // taken from SharedPref.
                String password = PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_password"));
                String secondPassword = PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_second_passw"));
                // The handler goes into the dialog so that dismissing it finishes this screen.
                ShowPasswordDialog.newInstance(R.layout.dialog_show_password, password, secondPassword, showPasswordHandler)
                        .show(getSupportFragmentManager(), "dialogWarning");
            } else {
                wrong_answer_text.setVisibility(View.VISIBLE);
            }
            // Returning here keeps forgot_pass mode from ever overwriting the stored question or
            // answer.
            return;
        }

        // The question is required only when saving, since recovery never reads the field.
        if (TextUtils.isEmpty(question)) {
            question_edit.setError(getString(R.string.field_required));
            return;
        }

        PrefsSelection.getInstance().AddPrefs(SharedPref.CONSTANT_SECURITY_QUESTION, question);
        PrefsSelection.getInstance().AddPrefs(SharedPref.CONSTANT_SECURITY_ANSWER, answer);
        Toast.makeText(this, R.string.success, Toast.LENGTH_SHORT).show();

        if ("add".equals(type)) {
            NotifyPub.setUpNotifyByString(this, getString(R.string.notifications_reminders));
            Intent intent = new Intent(this, Home_Activity.class);
            intent.putExtra("FLASH", true);
            intent.putExtra("first_time", true);
            startActivity(intent);
            BaseUtils.getInstance().swipeBetweenActivities(this);
        }
        // Every saving mode ends here, and "add" has already started the home screen.
        finish();
    }
}
