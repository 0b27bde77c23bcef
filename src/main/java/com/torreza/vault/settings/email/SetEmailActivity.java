/*
 * Edits the recovery e-mail. onCreate fills the field with the stored address and wires the back
 * icon and the save button. saveEmail checks the trimmed text with Patterns.EMAIL_ADDRESS, stores
 * it lower-cased through PrefsSelection, logs the save and shows a confirmation dialog. Nothing is
 * stored when the check fails.
 */
package com.torreza.vault.settings.email;

import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.Locale;

import com.torreza.vault.R;
import com.torreza.vault.app.MainApp;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.database.PrefsSelection;
import com.torreza.vault.dialog.Pin123Dialog;
import com.torreza.vault.utils.BaseUtils;
import com.torreza.vault.utils.Firebase_Event_Constants;

/**
 * Keeps the recovery e-mail in prefs_table as constant_email, where the account summary, the
 * settings row and the PIN sync read it. An address that is not an e-mail is refused.
 */
public class SetEmailActivity extends Base_Activity {

    ImageView ic_back;
    EditText email_edit;
    Button save_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_email);
        ic_back = findViewById(R.id.ic_back);
        email_edit = findViewById(R.id.email_edit);
        save_email = findViewById(R.id.save_email);

        // Editing starts from the current address, or from empty when none is stored.
        email_edit.setText(PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_email")));
        MainApp.getInstance().changeBackground(save_email, true);

        ic_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                BaseUtils.getInstance().swipeBackBetweenActivities(SetEmailActivity.this);
            }
        });

        save_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveEmail(email_edit.getText().toString().trim());
            }
        });
    }

    public void saveEmail(String email) {
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            email_edit.setError("Enter a valid e-mail address");
            Toast.makeText(this, "Enter a valid e-mail address", Toast.LENGTH_SHORT).show();
            // Returns before storing, so the previous address stays.
            return;
        }

        PrefsSelection.getInstance().AddPrefs("constant_email", email.toLowerCase(Locale.ROOT));
        Firebase_Event_Constants.getInstance().log_Settings_Event(Firebase_Event_Constants.SAVE_EMAIL, Firebase_Event_Constants.SAVE_EMAIL);

        // The dialog's OK button leaves this screen.
        Pin123Dialog pin123Dialog = Pin123Dialog.newInstance(R.layout.dialog_email_saved, this);
        // Back and outside taps can't dismiss it, so the saved message is only left through its
        // own button.
        pin123Dialog.setCancelable(false);
        pin123Dialog.show(getSupportFragmentManager(), "email_saved");
    }
}
