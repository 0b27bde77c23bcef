/*
 * Runs the vault's six-digit PIN screen, which serves several modes: unlocking, first-time setup
 * of the main or second PIN, and changing either PIN. The mode is chosen in onCreate from the
 * launch Intent's extras. Button taps go through pinOnclick to okButtonClick, which either unlocks
 * through startIntent or validates and stores a new PIN. Changes are handled by
 * setupChangePasswords, whose stage lives in changePasswordFlag and advances partly through
 * messages that result dialogs post to checkChangePWHandler. When intruder access is on, a camera
 * preview is kept open between onResume and onPause so a wrong full-length PIN can trigger a
 * photo. A fingerprint prompt is offered by holding OK.
 */
package com.torreza.vault.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.an.biometric.BiometricCallback;
import com.an.biometric.BiometricManager;
import com.torreza.vault.R;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.camera.Auto_Fit_Texture_View;
import com.torreza.vault.camera.Camera;
import com.torreza.vault.database.PrefsSelection;
import com.torreza.vault.dialog.ChangePasswordDialog;
import com.torreza.vault.dialog.GoPremiumDialog;
import com.torreza.vault.dialog.SuccessfullySetPasswordDialog;
import com.torreza.vault.home.Home_Activity;
import com.torreza.vault.premium.CurrentPurchase;
import com.torreza.vault.utils.AdManagerIronSource;
import com.torreza.vault.utils.BaseUtils;
import com.torreza.vault.utils.FirebaseCallback;
import com.torreza.vault.utils.FirebaseData;
import com.torreza.vault.utils.Firebase_Event_Constants;
import com.torreza.vault.utils.NotifyPub;
import com.torreza.vault.utils.SharedPref;
import com.torreza.vault.utils.TimeUtils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.Calendar;
import java.util.Objects;

/**
 * Also acts as the BiometricCallback for the fingerprint prompt started from the OK button's touch
 * listener.
 */
public class PinActivity extends Base_Activity implements BiometricCallback {

    Context context;
    PinEntryEditText pinEntry;
    ImageView delete_pin_button;
    BiometricManager mBiometricManager;
    public Auto_Fit_Texture_View textureView;
    ImageView back_button;
    Button okButton;
    TextView text_password;
    /**
     * The last full six-digit entry, set by the pin listener or the verification prefill; the
     * change flow compares this value, not the live field text.
     */
    private String code = "";
    /**
     * During a PIN change, holds the first entry of the new PIN so the confirm stage can compare
     * the second entry against it.
     */
    private String password = "";
    /**
     * Wall-clock milliseconds of the last intruder photo, used to allow at most one capture per
     * second.
     */
    public long previousEvent = 0;
    /**
     * Stage of the change flow: 1 checks the current PIN, 2 takes the new PIN, and 3 confirms it.
     * It stays 0 when the screen is not changing a PIN.
     */
    private int changePasswordFlag;
    private final int DEFAULT = 0;
    private final int CONFIRM = 1;
    private final int NEW = 2;
    private final String TAG = PinActivity.class.getCanonicalName();
    /**
     * True when launched with the verification_code extra; the stored main PIN is then prefilled
     * so the user goes straight to entering a new one.
     */
    private boolean verification_code = false;
    /**
     * Set while a second PIN is being created, so okButtonClick skips its unlock branch and goes
     * to the setup checks.
     */
    private boolean setupSecondPAssword;

    /**
     * Receives result codes posted by ChangePasswordDialog and moves the change flow between
     * stages or clears the input.
     */
    Handler checkChangePWHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                password = "";
            } else if (msg.what == 1) {
                text_password.setText(R.string.enter_confirm_passowrd);
                changePasswordFlag = 3;
                password = code;
            } else if (msg.what == 2) {
                changePasswordFlag = NEW;
                text_password.setText(R.string.enter_new_6_password);
                password = "";
            } else if (msg.what == 5) {
                password = "";
            } else if (msg.what == 4) {
                // Clears both the stored entry and the visible field so the user can retype.
                code = "";
                pinEntry.setText("");
            } else if (msg.what == 3) {
                // Runs after the interstitial ad. The verification path selects the main account,
                // renews the verification code and opens home; a normal change just closes this
                // screen.
                AdManagerIronSource.getInstance(PinActivity.this).showInterstitial(new Runnable() {
                    @Override
                    public void run() {
                        if (verification_code) {
                            SharedPref.CURRENT_ACCOUNT = 0;
                            FirebaseData.getInstance().renewVerificationCode();
                            startHome();
                        } else {
                            finish();
                        }
                    }
                }, "change_password", "change_password");

            }
            return false;
        }
    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Asks the system to dismiss a non-secure keyguard when this window is shown, so the PIN
        // screen appears directly.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.activity_pin);

        context = PinActivity.this;

        // Get the widgets reference from XML layout
        pinEntry = findViewById(R.id.txt_pin_entry);
        delete_pin_button = findViewById(R.id.delete_pin_button);
        okButton = findViewById(R.id.btn_ok);
        text_password = findViewById(R.id.text_password);


        verification_code = getIntent().getBooleanExtra("verification_code", false);

        // A constant_password extra carries the first entry of a new main PIN, which makes this
        // instance the confirm step.
        if (getIntent().getStringExtra("constant_password") != null) {
            text_password.setText(R.string.please_enter_a_6_digit_as_your_password);
        } else if (getIntent().getStringExtra("constant_second_passw") != null) {
            text_password.setText(R.string.please_enter_a_6_digit_as_your_password);
            setupSecondPAssword = true;
        } else if (getIntent().getBooleanExtra("change_password", false) || getIntent().getBooleanExtra("change_second_password", false)) {
            text_password.setText(R.string.please_enter_your_current_password);
            changePasswordFlag = DEFAULT + 1;
        } else if (getIntent().getBooleanExtra("constant_setup_second_password", false)) {
            text_password.setText(R.string.please_enter_a_6_digit_as_your_password);
            setupSecondPAssword = true;
        } else if (verification_code) {
            // Prefills the stored main PIN and submits it at once. Stage 1 then matches it against
            // itself and advances to stage 2, so the user only enters and confirms the new PIN.
            String password = PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_password"));
            code = password;
            pinEntry.setText(password);
            changePasswordFlag = DEFAULT + 1;
            okButtonClick();
        } else {
            // Plain launch. With no password in either store, the screen asks for a new PIN;
            // otherwise it asks for the unlock PIN and shows OK.
            Cursor password_key = PrefsSelection.getInstance().getPrefByName("constant_password");
            String password_value = PrefsSelection.getInstance().getStringPref(password_key);

            if (SharedPref.get_Password().isEmpty() && password_value.isEmpty()) {
                text_password.setText(R.string.please_enter_a_6_digit_as_your_password);

            } else {
                text_password.setText(R.string.please_enter_pin);
                okButton.setVisibility(View.VISIBLE);

            }
        }

        // The preview view is only looked up in intruder mode, and onResume and onPause check the
        // same flag before touching it.
        if (SharedPref.get_IntruderAccess() == 1) {
            textureView = findViewById(R.id.textureView);
            textureView.setSurfaceTextureListener(Camera.getInstance(PinActivity.this).textureListener);
        }

        back_button = findViewById(R.id.back);

        if (pinEntry != null) {
            // Records the entry only once it reaches six characters; shorter input leaves code
            // unchanged.
            pinEntry.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
                @Override
                public void onPinEntered(CharSequence str) {
                    if (str.toString().length() == 6) {
                        code = str.toString();
                        okButton.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        try {
            // Syncs the locally stored PIN and security question to the remote store; failures are
            // only logged.
            updatePasswordInFirrstore();
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

        // In fingerprint mode, holding OK starts the biometric prompt. ACTION_DOWN records the
        // time and sets the tag to true, and a check runs 2500 ms later. It launches the prompt
        // only if the button is still pressed and the tag is still true. The tag is then set to
        // false so one press starts one prompt. Returning false leaves the touch unconsumed, so
        // normal click handling still runs.
        okButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (SharedPref.get_Pin_Type() == SharedPref.FINGER_UNLOCK) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        long timestart = Calendar.getInstance().getTimeInMillis() / 1000;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (view.isPressed() && (boolean) (view.getTag())) {
                                    // Elapsed time is compared in whole seconds. Pressing at 100.9
                                    // s gives timestart 100, and the check at 103.4 s gives 103 −
                                    // 100 = 3, which passes the 2-second minimum.
                                    if (Calendar.getInstance().getTimeInMillis() / 1000 - timestart >= 2) {
                                        view.setTag(false);
                                        try {
                                            mBiometricManager = new BiometricManager.BiometricBuilder(PinActivity.this)
                                                    .setTitle(getString(R.string.biometric_title))
                                                    .setSubtitle(getString(R.string.biometric_subtitle))
                                                    .setDescription(getString(R.string.biometric_description))
                                                    .setNegativeButtonText(getString(R.string.biometric_negative_button_text))
                                                    .build();
                                            //start authentication
                                            mBiometricManager.authenticate(PinActivity.this);
                                        } catch (Exception e) {
                                            // Building the prompt or starting authentication can
                                            // throw, for example on devices without a fingerprint
                                            // sensor; the user gets a toast instead.
                                            Toast.makeText(PinActivity.this, getString(R.string.biometric_error_fingerprint_not_available), Toast.LENGTH_LONG).show();
                                            Log.d(TAG, e.toString());
                                        }
                                    } else {
                                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                            okButtonClick();
                                        }
                                    }
                                }
                            }
                        }, 2500);
                        view.setTag(true);
                    }
                }
                return false;
            }
        });
    }


    /**
     * Reads the main PIN, security question, answer and saved email from local prefs. It uses the
     * signed-in Google account's email if there is one, otherwise the saved email. The upload runs
     * only when the remote lookup reports that the user exists. All errors are caught and logged.
     */
    public void updatePasswordInFirrstore() {
        try {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(PinActivity.this);
            Cursor password_one = PrefsSelection.getInstance().getPrefByName("constant_password");
            String firstPassword = PrefsSelection.getInstance().getStringPref(password_one);

            Cursor questionPref = PrefsSelection.getInstance().getPrefByName("constant_question");
            String secQuestion = PrefsSelection.getInstance().getStringPref(questionPref);

            Cursor answerPref = PrefsSelection.getInstance().getPrefByName("constant_answer");
            String secAnswer = PrefsSelection.getInstance().getStringPref(answerPref);

            Cursor emaielPref = PrefsSelection.getInstance().getPrefByName("constant_email");
            String oldMail = PrefsSelection.getInstance().getStringPref(emaielPref);

            if (account != null) {
                FirebaseData.getInstance().getUserByEmail(account.getEmail(), new FirebaseCallback() {
                    @Override
                    public void onCallback(boolean value) {
                        if (value) {
                            FirebaseData.getInstance().updateUserDbKeyQuestionAndAnswer(firstPassword, secQuestion, secAnswer);
                        }
                    }
                });
            } else {
                // With no signed-in account and no saved email, nothing is sent.
                if (!oldMail.equals("")) {
                    FirebaseData.getInstance().getUserByEmail(oldMail, new FirebaseCallback() {
                        @Override
                        public void onCallback(boolean value) {
                            if (value) {
                                FirebaseData.getInstance().updateUserDbKeyQuestionAndAnswer(firstPassword, secQuestion, secAnswer);
                            }
                        }
                    });
                }
            }

        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }


    /**
     * Shared click handler for the keypad. Delete removes the last character, OK submits, and back
     * navigates. Any other view is treated as a digit Button whose label is appended to the entry.
     */
    public void pinOnclick(View view) {
        if (view.getId() == R.id.delete_pin_button) {
            int position = pinEntry.getText().length();
            if (position > 0) {
                pinEntry.getText().delete(position - 1, position);
            }
        } else if (view.getId() == R.id.btn_ok) {
            okButtonClick();
        } else if (view.getId() == R.id.back) {
            onBackPressed();
        } else {
            Button pinButton = (Button) view;
            pinEntry.setText(pinEntry.getText().toString() + pinButton.getText().toString());
        }

        // The delete key is visible only while the entry has at least one character.
        if (pinEntry.getText().toString().length() > 0) {
            delete_pin_button.setVisibility(View.VISIBLE);
        } else {
            delete_pin_button.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * When a main PIN exists and no second PIN is being set up, the entry is used to unlock or to
     * step the change flow. Otherwise it goes through the setup checks: numeric, exactly six
     * digits, then first entry or confirmation.
     */
    public void okButtonClick() {
        try {
            Cursor cursor = PrefsSelection.getInstance().getPrefByName("constant_password");
            String value = PrefsSelection.getInstance().getStringPref(cursor);
            if (!value.isEmpty() && !setupSecondPAssword && getIntent().getIntExtra("constant_password",0) == 0) {
                // Changing the main PIN, or the verification path, passes the stored main PIN as
                // the value to check against once a six-character code is held.
                if (getIntent().getBooleanExtra("change_password", false) || verification_code) {
                    if (code.length() >= 6) {
                        setupChangePasswords(PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_password")), true);
                        return;
                    }
                } else if (getIntent().getBooleanExtra("change_second_password", false)) {
                    // Changing the second PIN checks against the stored second PIN instead.
                    if (code.length() >= 6) {
                        setupChangePasswords(PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_second_passw")), false);
                        return;
                    }
                }

                // Any other case, including a change flow whose held code is still shorter than
                // six characters, is handled as an unlock attempt.
                startIntent();
                return;
            }
            // Rejects non-numeric input through the catch below
            Integer.parseInt(pinEntry.getText().toString());

            // The three length checks show the same prompt, so only exactly six digits go further.
            if (Objects.requireNonNull(pinEntry.getText()).length() == 0) {
                Toast.makeText(PinActivity.this, getString(R.string.please_enter_a_6_digit_as_your_password), Toast.LENGTH_SHORT).show();
            } else if (pinEntry.getText().length() > 6) {
                Toast.makeText(PinActivity.this, getString(R.string.please_enter_a_6_digit_as_your_password), Toast.LENGTH_SHORT).show();
            } else if (pinEntry.getText().length() < 6) {
                Toast.makeText(PinActivity.this, getString(R.string.please_enter_a_6_digit_as_your_password), Toast.LENGTH_SHORT).show();
            } else if (getIntent().getStringExtra("constant_password") != null) {
                if (getIntent().getStringExtra("constant_password") != null && pinEntry.getText().toString().equals(getIntent().getStringExtra("constant_password"))) {
                    PrefsSelection.getInstance().AddPrefs("constant_password", pinEntry.getText().toString());
                    SharedPref.CURRENT_ACCOUNT = 0;
                    SuccessfullySetPasswordDialog.newInstance(R.layout.dialog_successfully_set_password, 2)
                            .show(getSupportFragmentManager(), "dialogWarning");
                } else {
                    ChangePasswordDialog.newInstance(R.layout.dialog_password_result, getString(R.string.password_error), getString(R.string.password_not_much_previous), 0, 0, checkChangePWHandler)
                            .show(getSupportFragmentManager(), "dialogWarning");
                }
            } else if (getIntent().getStringExtra("constant_second_passw") != null) {
                // Same confirmation for the second PIN. A match also turns on the second account
                // and selects account 1.
                if (getIntent().getStringExtra("constant_second_passw") != null && pinEntry.getText().toString().equals(getIntent().getStringExtra("constant_second_passw"))) {
                    PrefsSelection.getInstance().AddPrefs("constant_second_passw", pinEntry.getText().toString());
                    SharedPref.setSecondAccountEnabled(1);
                    SharedPref.CURRENT_ACCOUNT = 1;
                    SuccessfullySetPasswordDialog.newInstance(R.layout.dialog_successfully_set_password, 2)
                            .show(getSupportFragmentManager(), "dialogWarning");
                } else {
                    ChangePasswordDialog.newInstance(R.layout.dialog_password_result, getString(R.string.password_error), getString(R.string.password_not_much_previous), 0, 0, checkChangePWHandler)
                            .show(getSupportFragmentManager(), "dialogWarning");
                }
            } else {
                // First entry: starts a new instance of this screen with the entry in an extra, so
                // that instance becomes the confirm step, and closes this one. For example, typing
                // 123456 opens a screen with constant_password "123456", where typing 123456 again
                // stores it.
                Intent intent = new Intent(PinActivity.this, PinActivity.class);
                if (!setupSecondPAssword) {
                    intent.putExtra("constant_password", pinEntry.getText().toString());
                } else {
                    Cursor pin_one = PrefsSelection.getInstance().getPrefByName("constant_password");
                    String pin_to_one = PrefsSelection.getInstance().getStringPref(pin_one);
                    // A second PIN equal to the main PIN is rejected before the confirm screen
                    // opens.
                    if (pinEntry.getText().toString().equals(pin_to_one)) {
                        ChangePasswordDialog.newInstance(R.layout.dialog_password_result, getString(R.string.warning), getString(R.string.use_other_than_password), 0, 0, checkChangePWHandler)
                                .show(getSupportFragmentManager(), "dialogWarning");
                        return;
                    }
                    intent.putExtra("constant_second_passw", pinEntry.getText().toString());
                }
                startActivity(intent);
                finish();
            }
        } catch (NumberFormatException e) {
            // Reached when parseInt rejects the text. An empty field still gets the six-digit
            // prompt; anything else non-numeric gets the numbers-only message.
            Toast.makeText(PinActivity.this, pinEntry.getText().length() == 0 ? R.string.please_enter_a_6_digit_as_your_password : R.string.just_numbers_avalible, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            // Any other failure is logged and reported as a general password error.
            Log.e(TAG, e.toString());
            Toast.makeText(PinActivity.this, R.string.password_error, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Drives the change flow one stage per call. chekValue is the stored PIN of the slot being
     * changed. isFirtsPassword chooses the main slot when true and the second slot when false;
     * this decides which other slot the new PIN must differ from.
     */
    public void setupChangePasswords(String chekValue, boolean isFirtsPassword) {
        if (changePasswordFlag == DEFAULT + 1) {
            // Verify the current password
            if (chekValue.equals(code)) {
                code = "";
                password = "";
                pinEntry.setText("");
                changePasswordFlag += 1;
                text_password.setText(R.string.enter_new_6_password);
            } else {
                // On a wrong current PIN the stage is unchanged, so the next submit checks again.
                ChangePasswordDialog.newInstance(R.layout.dialog_password_result, getString(R.string.current_password_wrong), getString(R.string.your_current_pw_wrong), 0, 0, checkChangePWHandler)
                        .show(getSupportFragmentManager(), "dialogWarning");
            }
        } else if (changePasswordFlag == DEFAULT + 2) {
            // A new PIN equal to the current one is refused.
            if (chekValue.equals(code)) {
                ChangePasswordDialog.newInstance(R.layout.dialog_password_result, getString(R.string.warning), getString(R.string.use_other_password), 0, 0, checkChangePWHandler)
                        .show(getSupportFragmentManager(), "dialogWarning");
            } else {
                if (isFirtsPassword) {
                    // The new main PIN must also differ from the second PIN.
                    if (code.equals(PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_second_passw")))) {
                        ChangePasswordDialog.newInstance(R.layout.dialog_password_result, getString(R.string.warning), getString(R.string.use_other_than_password), 0, 0, checkChangePWHandler)
                                .show(getSupportFragmentManager(), "dialogWarning");
                    } else {
                        // Shows the entered code for confirmation. The handler's message 1 then
                        // stores it in password and moves to stage 3.
                        ChangePasswordDialog.newInstance(R.layout.dialog_password_result, getString(R.string.confirm_password), getString(R.string.entered_password, code), DEFAULT + 1, 0, checkChangePWHandler)
                                .show(getSupportFragmentManager(), "dialogWarning");
                    }
                } else {
                    // The new second PIN must differ from the main PIN.
                    if (code.equals(PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_password")))) {
                        ChangePasswordDialog.newInstance(R.layout.dialog_password_result, getString(R.string.warning), getString(R.string.use_other_than_password), 0, 0, checkChangePWHandler)
                                .show(getSupportFragmentManager(), "dialogWarning");
                    } else {
                        ChangePasswordDialog.newInstance(R.layout.dialog_password_result, getString(R.string.confirm_password), getString(R.string.entered_password, code), DEFAULT + 1, 0, checkChangePWHandler)
                                .show(getSupportFragmentManager(), "dialogWarning");
                    }
                }
            }
        } else if (changePasswordFlag == DEFAULT + 3) {

            // At this stage password holds the first new entry and code holds the confirm entry.
            // For example, new 111111 then 111111 is stored, while 111111 then 222222 shows the
            // mismatch dialog.
            if (password.equals(code)) {
                password = code;

                if (isFirtsPassword) {
                    // The write is skipped when the value equals the other slot's PIN.
                    if (!code.equals(PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_second_passw")))) {
                        PrefsSelection.getInstance().AddPrefs("constant_password", password);
                    }
                } else {
                    if (!code.equals(PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_password")))) {
                        PrefsSelection.getInstance().AddPrefs("constant_second_passw", password);
                    }
                }
                ChangePasswordDialog.newInstance(R.layout.dialog_password_result, getString(R.string.success), getString(R.string.password_set_successfully), DEFAULT + 1, 1, checkChangePWHandler)
                        .show(getSupportFragmentManager(), "dialogWarning");
            } else {
                // The mismatch dialog is wired to the handler, whose message 2 sends the flow back
                // to stage 2.
                ChangePasswordDialog.newInstance(R.layout.dialog_password_result, getString(R.string.password_error), getString(R.string.password_not_much_previous), DEFAULT + 2, 0, checkChangePWHandler)
                        .show(getSupportFragmentManager(), "dialogWarning");
            }

        }
    }

    /**
     * Logs the home event, opens home with the FLASH extra, applies the transition animation and
     * closes the PIN screen so it is not left on the back stack.
     */
    public void startHome() {
        Firebase_Event_Constants.getInstance().log_Firebase_Event("home", "home");
        Intent newIntent = new Intent(PinActivity.this, Home_Activity.class);
        newIntent.putExtra("FLASH", true);
        startActivity(newIntent);
        BaseUtils.getInstance().swipeBetweenActivities(PinActivity.this);
        finish();
    }

    /**
     * Checks the entered PIN in order: the two special codes from string resources, the time-based
     * unlock, the main PIN, then the second PIN, which is checked whatever the unlock type. An
     * intruder photo is then considered separately.
     */
    public void startIntent() {
        String pin = pinEntry.getText().toString();

        Calendar cal = Calendar.getInstance();
        String dateFormat = "HHmm";
        // Formats the current time as hours and minutes. At 09:41 the time-unlock PIN is "0941".
        String fallbackPing_old = TimeUtils.formatTimestamp(cal.getTimeInMillis(), dateFormat);

        // The special codes are checked before any password, so a PIN equal to one of them always
        // opens recovery or the lock-type dialog.
        if (pin.equals(getString(R.string.change_password_numbers))) {
            startActivity(new Intent(PinActivity.this, Security_Question_Activity.class)
                    .putExtra("type", "forgot_pass"));
        } else if (pin.equals(getString(R.string.change_lock_type_numbers))) {
            showLockTypeDialog(getString(R.string.unlock_type));
        } else if (SharedPref.get_Pin_Type() == SharedPref.TIME_UNLOCK && pin.equals(fallbackPing_old)) {
            SharedPref.CURRENT_ACCOUNT = 0;
            goToVault();
        } else if (SharedPref.get_Pin_Type() == SharedPref.PASSWORD_UNLOCK && PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_password")).equalsIgnoreCase(pin)) {
            SharedPref.CURRENT_ACCOUNT = 0;
            goToVault();
        } else if (SharedPref.getSecondAccountEnabled() == 1 && PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_second_passw")).equalsIgnoreCase(pin)) {
            SharedPref.CURRENT_ACCOUNT = 1;
            goToVault();
        }

        // Only entries as long as the main PIN are considered, so partial input never triggers a
        // photo.
        if (PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_password")).length() == pin.length()) {
            if (SharedPref.get_IntruderAccess() == 1) {
                // Skips the photo when the entry matches either enabled PIN.
                if (SharedPref.get_Pin_Type() == SharedPref.PASSWORD_UNLOCK && !PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_password")).equalsIgnoreCase(pin)
                        && !(SharedPref.getSecondAccountEnabled() == 1 && PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_second_passw")).equalsIgnoreCase(pin))) {
                    // A photo needs more than 1000 ms since the last one and an active purchase.
                    if (Calendar.getInstance().getTimeInMillis() - previousEvent > 1000 && CurrentPurchase.current_purchase != null) {
                        previousEvent = Calendar.getInstance().getTimeInMillis();
                        Camera.getInstance(PinActivity.this).takePicture();
                    }
                } else if (SharedPref.get_Pin_Type() == SharedPref.TIME_UNLOCK && !pin.equals(fallbackPing_old)) {
                    if (Calendar.getInstance().getTimeInMillis() - previousEvent > 1000 && CurrentPurchase.current_purchase != null) {
                        previousEvent = Calendar.getInstance().getTimeInMillis();
                        Camera.getInstance(PinActivity.this).takePicture();
                    }
                }
            }
        }
    }


    /**
     * Unlocking requires a security question. If none is stored, the user is sent to add one and
     * this screen closes. Otherwise the reminder notifications are set up and home opens after the
     * interstitial ad. Exceptions become a toast.
     */
    public void goToVault() {
        try {
            Cursor password_key = PrefsSelection.getInstance().getPrefByName("constant_question");
            String question_key = PrefsSelection.getInstance().getStringPref(password_key);

            if (TextUtils.isEmpty(question_key)) {
                startActivity(new Intent(PinActivity.this, Security_Question_Activity.class)
                        .putExtra("type", "add"));
                finish();
                return;
            }
            NotifyPub.setUpNotifyByString(PinActivity.this, getString(R.string.notifications_reminders));

            AdManagerIronSource.getInstance(this).showInterstitial(new Runnable() {
                @Override
                public void run() {
                    startHome();
                }
            }, "home", "home");

        } catch (Exception e) {
            Toast.makeText(PinActivity.this, getString(R.string.no_app_found), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Lets the user pick the unlock type from the type_unlock array. The chosen index is saved as
     * the pin type, so the array order must match SharedPref's type constants.
     */
    public void showLockTypeDialog(String title) {
        // A one-element array lets the anonymous listeners update the choice. It starts at 0,
        // matching the preselected item, so OK without a tap saves index 0.
        final int[] choise = new int[1];
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Fingerprint unlock needs an active purchase; without one, the premium
                        // dialog is shown and the type stays unchanged.
                        if (choise[0] == SharedPref.FINGER_UNLOCK) {
                            if (CurrentPurchase.current_purchase != null) {
                                SharedPref.set_Pin_Type(choise[0]);
                            } else {
                                GoPremiumDialog.newInstance(R.layout.dialog_go_premium, PinActivity.this)
                                        .show(getSupportFragmentManager(), "dialogWarning");
                            }
                        } else {
                            SharedPref.set_Pin_Type(choise[0]);
                        }
                        // The event is logged with the chosen index even when the fingerprint
                        // choice was refused.
                        Firebase_Event_Constants.getInstance().log_Settings_Event("lock_type_" + choise[0], "lock_type_" + choise[0]);

                    }
                })
                .setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setSingleChoiceItems(getResources().getStringArray(R.array.type_unlock), 0,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                choise[0] = i;
                                Log.d(TAG, String.valueOf(i));
                            }
                        })
                .show();
    }

    @Override
    public void onSdkVersionNotSupported() {
        // When the device cannot use biometrics, the lock-type dialog opens with the reason as its
        // title so the user can pick another method.
        showLockTypeDialog(getString(R.string.biometric_error_sdk_not_supported));
    }

    @Override
    public void onBiometricAuthenticationNotSupported() {
        showLockTypeDialog(getString(R.string.biometric_error_hardware_not_supported));
    }

    @Override
    public void onBiometricAuthenticationNotAvailable() {
        showLockTypeDialog(getString(R.string.biometric_error_fingerprint_not_available));
    }

    @Override
    public void onBiometricAuthenticationPermissionNotGranted() {
        // This and the following error callbacks only show a toast, leaving the user on the PIN
        // screen.
        Toast.makeText(getApplicationContext(), getString(R.string.biometric_error_permission_not_granted), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBiometricAuthenticationInternalError(String error) {
        Toast.makeText(getApplicationContext(), error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAuthenticationFailed() {
        Toast.makeText(getApplicationContext(), getString(R.string.biometric_failure), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAuthenticationCancelled() {
        Toast.makeText(getApplicationContext(), getString(R.string.biometric_cancelled), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAuthenticationSuccessful() {
        // A recognized fingerprint follows the same path as a correct PIN and leaves
        // CURRENT_ACCOUNT unchanged.
        goToVault();
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        Toast.makeText(getApplicationContext(), helpString, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        Toast.makeText(getApplicationContext(), errString, Toast.LENGTH_LONG).show();
    }


    @Override
    protected void onResume() {
        try {
            // Each resume restarts ad tracking and, in intruder mode, the camera's background
            // thread. Any exception here is logged so the screen still opens.
            super.onResume();
            AdManagerIronSource.getInstance(this).onResume();
            if (SharedPref.get_IntruderAccess() == 1) {
                Camera.getInstance(PinActivity.this).startBackgroundThread();
                // If the preview surface already exists the camera opens at its size; otherwise
                // the camera's surface listener is registered again for when the surface becomes
                // available.
                if (textureView.isAvailable()) {
                    Camera.getInstance(PinActivity.this).openCamera(textureView.getWidth(), textureView.getHeight());
                } else {
                    textureView.setSurfaceTextureListener(Camera.getInstance(PinActivity.this).textureListener);
                }
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors onResume: in intruder mode the camera thread is stopped and the camera closed
        // while the screen is not visible.
        if (SharedPref.get_IntruderAccess() == 1) {
            Camera.getInstance(PinActivity.this).stopBackgroundThread();
            Camera.getInstance(PinActivity.this).closeCamera();
        }
        AdManagerIronSource.getInstance(this).onPause();
    }
}
