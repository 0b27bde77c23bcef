/*
 * Lets the user draw an unlock pattern twice and saves it as the app-lock pattern once both
 * drawings match. Setup depends on isAccessGranted. Without it the usage-access settings screen
 * opens and no listener is attached, and onRestart retries the setup when the user comes back.
 * With access, checkPatternStatus reads the intent extras and attaches a listener whose onComplete
 * runs the two steps. The first valid drawing is kept in temp_pattern, and a matching second
 * drawing saves the pattern and removes the password. The screen then returns RESULT_OK or opens
 * ListOfAppsActivity.
 */
package com.torreza.vault.applock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.torreza.vault.R;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.utils.CustomConstraitLayout;
import com.torreza.vault.utils.SharedPref;

import java.util.List;

public class SetPaternLockActivity extends Base_Activity {
    Context ctx;

    String app_package = "";
    /**
     * Comes from the "set_pattern" extra; when true, success and back finish with a result instead
     * of navigating onward.
     */
    boolean set_pattern = false;
    PatternLockView mPatternLockView;
    PatternLockViewListener mPatternLockViewListener;
    ImageView backBtn;
    /**
     * Holds the string form of the first accepted drawing; empty means the first step is still
     * pending.
     */
    String temp_pattern = "";
    ConstraintLayout status_constr;
    CustomConstraitLayout first_status_constr;
    CustomConstraitLayout second_status_constr;
    TextView draw_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_patern_lock);
        this.ctx = this;
        // findViews must run first, because the listener built in checkPatternStatus uses
        // mPatternLockView and draw_title.
        findViews();
        checkPatternStatus();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The null check stops a second listener from being added. This path covers a return from
        // the usage-access settings screen after access was granted.
        if (mPatternLockViewListener == null && isAccessGranted()) {
            checkPatternStatus();
        }
    }

    public void findViews() {
        this.backBtn = findViewById(R.id.backBtn);
        this.status_constr = findViewById(R.id.status_constr);
        this.first_status_constr = findViewById(R.id.first_status_constr);
        this.second_status_constr = findViewById(R.id.second_status_constr);
        this.draw_title = findViewById(R.id.draw_title);

        this.mPatternLockView = findViewById(R.id.patter_lock_view);
        // temp_pattern is always empty here, so the confirmation status starts disabled until the
        // first drawing is accepted.
        if (this.temp_pattern.equals(""))
            this.second_status_constr.setEnabled(false);
        else
            this.second_status_constr.setEnabled(true);
        this.backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In result mode back reports RESULT_CANCELED; otherwise it uses normal back
                // navigation.
                if (set_pattern) {
                    Intent intent = new Intent();
                    SetPaternLockActivity.this.setResult(RESULT_CANCELED, intent);
                    SetPaternLockActivity.this.finish();

                } else
                    onBackPressed();
            }
        });
    }


    public void checkPatternStatus() {
        // Without access, only the settings screen is opened; extras are not read and no listener
        // is registered in this call.
        if (isAccessGranted() == false) {
            Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            startActivity(intent);
        } else {
            if (getIntent().getExtras() != null) {
                this.app_package = getIntent().getStringExtra("app_package");
                this.set_pattern = getIntent().getBooleanExtra("set_pattern", false);
            }
            mPatternLockViewListener = new PatternLockViewListener() {
                @Override
                public void onStarted() {
                    Log.d(getClass().getName(), "Pattern drawing started");
                    // Each new drawing restores the normal title color for the current theme,
                    // clearing any error color left by the previous attempt.
                    if (SharedPref.get_Theme() == R.style.AppThemeDark) {
                        SetPaternLockActivity.this.draw_title.setTextColor(ContextCompat.getColor(SetPaternLockActivity.this.ctx,
                                R.color.dark_main_text_color));
                    } else {
                        SetPaternLockActivity.this.draw_title.setTextColor(ContextCompat.getColor(SetPaternLockActivity.this.ctx,
                                R.color.light_main_text_color));
                    }
                    SetPaternLockActivity.this.draw_title.setText(getString(R.string.release_finger));

                }

                @Override
                public void onProgress(List<PatternLockView.Dot> progressPattern) {
                    Log.d(getClass().getName(), "Pattern progress: " + progressPattern.size());
                }

                @Override
                public void onComplete(List<PatternLockView.Dot> pattern) {
                    Log.d(getClass().getName(), "Pattern complete: " + pattern.size());
                    // A drawing whose string form is shorter than four characters is rejected with
                    // an error and cleared, and temp_pattern is left untouched.
                    if (PatternLockUtils.patternToString(mPatternLockView, pattern).length() < 4) {
                        draw_title.setText(getString(R.string.draw_pattern_dots_error));
                        draw_title.setTextColor(ContextCompat.getColor(ctx, R.color.flashlight_error_color));
                        mPatternLockView.clearPattern();
                    } else {
                        // First step: store the drawing, enable the confirmation status and ask
                        // the user to draw it again.
                        if (temp_pattern.equals("")) {
                            temp_pattern = PatternLockUtils.patternToString(mPatternLockView, pattern);
                            second_status_constr.setEnabled(true);
                            mPatternLockView.clearPattern();
                            draw_title.setText(R.string.confirm_pattern);
                        } else {
                            // Confirmation matches: save the pattern and remove the password, so
                            // only the pattern remains as the unlock method.
                            if (temp_pattern.equals(PatternLockUtils.patternToString(mPatternLockView, pattern))) {
                                SharedPref.setAppLockPatern(PatternLockUtils.patternToString(mPatternLockView, pattern));
                                SharedPref.removeAppLockPassword();
                                mPatternLockView.setViewMode(PatternLockView.PatternViewMode.CORRECT);
                                // Launched for a result: report RESULT_OK so the caller can show
                                // its success message.
                                if (set_pattern) {
                                    Intent intent = new Intent();
                                    SetPaternLockActivity.this.setResult(RESULT_OK, intent);
                                    SetPaternLockActivity.this.finish();

                                } else {
                                    Intent intent = new Intent(ctx, ListOfAppsActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                // On a mismatch temp_pattern is kept, so the next drawing is
                                // compared with the same first pattern.
                                draw_title.setText(R.string.confirm_pattern_error);
                                draw_title.setTextColor(ContextCompat.getColor(ctx, R.color.flashlight_error_color));
                                mPatternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                                mPatternLockView.clearPattern();
                            }

                        }
                    }


                }

                @Override
                public void onCleared() {
                    Log.d(getClass().getName(), "Pattern has been cleared");
                }
            };
            // Registration happens only on this branch, which is what leaves
            // mPatternLockViewListener null when access was missing.
            mPatternLockView.addPatternLockListener(mPatternLockViewListener);
        }
    }

}
