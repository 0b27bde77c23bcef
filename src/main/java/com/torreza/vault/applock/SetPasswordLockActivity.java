/*
 * Lets the user set a four-digit PIN by tapping keypad buttons, entering it twice, and saving it
 * as the app-lock password. Digit and delete taps edit pinEntry in onClick, and the listener from
 * checkPin copies each four-character entry into code and shows the OK button. okButtonClick then
 * works in two steps: the first press stores code in temp_pattern, and the second compares the new
 * code with it. On a match the PIN is saved and any stored pattern is removed. The screen then
 * either returns RESULT_OK to its caller or opens ListOfAppsActivity, depending on the
 * set_password extra.
 */
package com.torreza.vault.applock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.torreza.vault.R;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.utils.SharedPref;

public class SetPasswordLockActivity extends Base_Activity implements View.OnClickListener {
    Button txt_1;
    Button txt_2;
    Button txt_3;
    Button txt_4;
    Button txt_5;
    Button txt_6;
    Button txt_7;
    Button txt_8;
    Button txt_9;
    Button okButton;
    ImageButton delete_pin_button;
    PinEntryEditText pinEntry;
    Context context;
    ImageView backBtn;
    TextView draw_title;
    ConstraintLayout first_status_constr;
    ConstraintLayout second_status_constr;
    ConstraintLayout status_constr;
    /**
     * Holds the PIN accepted on the first OK press; while it is empty the screen is still on the
     * first entry step.
     */
    String temp_pattern = "";
    /**
     * Holds the latest four-character entry reported by the pin listener; it is reset to empty for
     * any other length and after a first-step or mismatched OK press.
     */
    String code = "";

    private final String TAG = SetPasswordLockActivity.class.getCanonicalName();
    /**
     * Comes from the "set_password" intent extra; when true, success and back both finish with a
     * result instead of navigating onward.
     */
    private boolean set_password = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks the system to dismiss the keyguard while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.activity_set_password_lock_app);
        context = this;
        // findViews must run before checkPin, because checkPin reads pinEntry and okButton, which
        // findViews and initPinButtons assign.
        findViews();
        checkPin();

    }

    public void checkPin() {
        if (this.pinEntry != null) {
            this.pinEntry.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
                public void onPinEntered(CharSequence str) {
                    // For example, tapping 1, 2, 3, 4 gives "1234": code becomes "1234" and OK
                    // appears; three characters would leave code empty and OK hidden.
                    if (str.toString().length() == 4) {
                        SetPasswordLockActivity.this.code = str.toString();
                        SetPasswordLockActivity.this.okButton.setVisibility(View.VISIBLE);
                        return;
                    }
                    SetPasswordLockActivity.this.code = "";
                    SetPasswordLockActivity.this.okButton.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    public void findViews() {
        this.backBtn = findViewById(R.id.back);
        this.backBtn.setOnClickListener(this);
        this.pinEntry = findViewById(R.id.txt_pin_entry);
        this.draw_title = findViewById(R.id.draw_title);
        this.status_constr = findViewById(R.id.status_constr);
        this.first_status_constr = findViewById(R.id.first_status_constr);
        this.second_status_constr = findViewById(R.id.second_status_constr);
        this.draw_title = findViewById(R.id.draw_title);
        ConstraintLayout secondStatus = this.second_status_constr;
        boolean enabled = true;
        // temp_pattern is always empty when the activity is created, so the confirmation status
        // starts disabled and okButtonClick enables it after the first entry.
        if (this.temp_pattern.equals("")) {
            enabled = false;
        }
        secondStatus.setEnabled(enabled);
        // The extra is read only when extras exist; otherwise set_password keeps its false
        // default.
        if (getIntent().getExtras() != null) {
            this.set_password = getIntent().getBooleanExtra("set_password", false);
        }
        initPinButtons();
    }

    public void initPinButtons() {
        this.delete_pin_button = findViewById(R.id.delete_pin_button);
        this.delete_pin_button.setOnClickListener(this);
        this.okButton = findViewById(R.id.btn_ok);
        this.okButton.setOnClickListener(this);
        this.txt_1 = findViewById(R.id.txt_1);
        this.txt_1.setOnClickListener(this);
        this.txt_2 = findViewById(R.id.txt_2);
        this.txt_2.setOnClickListener(this);
        this.txt_3 = findViewById(R.id.txt_3);
        this.txt_3.setOnClickListener(this);
        this.txt_4 = findViewById(R.id.txt_4);
        this.txt_4.setOnClickListener(this);
        this.txt_5 = findViewById(R.id.txt_5);
        this.txt_5.setOnClickListener(this);
        this.txt_6 = findViewById(R.id.txt_6);
        this.txt_6.setOnClickListener(this);
        this.txt_7 = findViewById(R.id.txt_7);
        this.txt_7.setOnClickListener(this);
        this.txt_8 = findViewById(R.id.txt_8);
        this.txt_8.setOnClickListener(this);
        this.txt_9 = findViewById(R.id.txt_9);
        this.txt_9.setOnClickListener(this);
    }

    public void okButtonClick() {
        try {
            // Nothing happens until the field holds at least four characters; any exception in the
            // steps below is caught and shown as a toast.
            if (this.pinEntry.getText().toString().length() > 3) {
                // First step: remember the entry, clear the field and code, and retitle the screen
                // to ask for confirmation.
                if (this.temp_pattern.equals("")) {
                    this.temp_pattern = this.code;
                    this.code = "";
                    this.second_status_constr.setEnabled(true);
                    this.pinEntry.setText("");
                    this.draw_title.setText(R.string.confirm_password);
                    this.okButton.setVisibility(View.INVISIBLE);
                } else if (this.temp_pattern.equals(this.code)) {
                    SharedPref.setAppLockPassword(this.temp_pattern);
                    SharedPref.removeAppLockPattern();
                    // When launched for a result, finish with RESULT_OK instead of opening the app
                    // list.
                    if (this.set_password) {
                        setResult(RESULT_OK, new Intent());
                        finish();
                        return;
                    }
                    startActivity(new Intent(this.context, ListOfAppsActivity.class));
                    finish();
                } else {
                    this.draw_title.setText(R.string.confirm_app_lock_password_error);
                    this.draw_title.setTextColor(ContextCompat.getColor(this.context, R.color.flashlight_error_color));
                    this.pinEntry.setText("");
                    this.code = "";
                    this.okButton.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            Toast.makeText(this, R.string.just_numbers_avalible, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void onClick(View view) {
        if (view.getId() == R.id.delete_pin_button) {
            // Removes only the last character. OK is hidden because the entry is no longer
            // complete until the listener reports four characters again.
            int length = this.pinEntry.getText().length();
            if (length > 0) {
                this.pinEntry.getText().delete(length - 1, length);
            }
            this.okButton.setVisibility(View.INVISIBLE);
        } else if (view.getId() == R.id.btn_ok) {
            okButtonClick();
        } else if (view.getId() == R.id.back) {
            // In result mode, back reports RESULT_CANCELED so the caller shows no success.
            if (this.set_password) {
                setResult(RESULT_CANCELED, new Intent());
                finish();
                return;
            }
            onBackPressed();
        } else {
            // Any other click is a digit button; first restore the normal title color for the
            // theme, which clears the error color left by a mismatch.
            if (SharedPref.get_Theme() == R.style.AppThemeDark) {
                this.draw_title.setTextColor(ContextCompat.getColor(this.context, R.color.dark_main_text_color));
            } else {
                this.draw_title.setTextColor(ContextCompat.getColor(this.context, R.color.light_main_text_color));
            }
            Button button = (Button) view;
            PinEntryEditText pinEntryEditText = this.pinEntry;
            // Appends the button's label, so "12" plus a tap on 3 becomes "123"; this text change
            // is what drives the pin listener.
            pinEntryEditText.setText(pinEntryEditText.getText().toString() + button.getText().toString());
        }
        // Runs after every click, so the delete button is visible only while the field has text.
        if (this.pinEntry.getText().toString().length() > 0) {
            this.delete_pin_button.setVisibility(View.VISIBLE);
        } else {
            this.delete_pin_button.setVisibility(View.INVISIBLE);
        }
    }
}
