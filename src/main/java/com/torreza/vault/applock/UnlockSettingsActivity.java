/*
 * Shows which app-lock method is active, PIN or pattern, and lets the user change it or switch to
 * the other one. initData runs in onStart and treats an empty stored pattern as PIN mode; it swaps
 * the row backgrounds, icon tints, and the change-row icon and title to match. unlockSettingsClick
 * opens SetPasswordLockActivity or SetPaternLockActivity for a result, using request codes 11 and
 * 22. A RESULT_OK from either shows a non-cancelable success dialog. Each setter removes the other
 * method on save, so the refresh in onStart reflects the new choice.
 */
package com.torreza.vault.applock;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.torreza.vault.R;
import com.torreza.vault.dialog.SuccedDialog;
import com.torreza.vault.utils.SharedPref;

public class UnlockSettingsActivity extends AppCompatActivity {
    ConstraintLayout app_lock_change_patern_constr;
    ConstraintLayout password_constr;
    ConstraintLayout pattern_constr;
    ImageView pattern_img;
    ImageView password_img;
    ImageView img_app_lock_change_patern;
    TextView app_app_lock_change_patern_title;
    ImageView ic_back;
    /**
     * Request codes let onActivityResult tell the password setter's result apart from the pattern
     * setter's.
     */
    public final int SET_PASSWORD = 11;
    public final int SET_PATTERNT = 22;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock_settings);
        this.findViews();

    }

    public void findViews() {
        this.app_lock_change_patern_constr = findViewById(R.id.app_lock_change_patern_constr);
        this.password_constr = findViewById(R.id.password_constr);
        this.pattern_constr = findViewById(R.id.pattern_constr);
        this.pattern_img = findViewById(R.id.pattern_img);
        this.password_img = findViewById(R.id.password_img);
        this.img_app_lock_change_patern = findViewById(R.id.img_app_lock_change_patern);
        this.app_app_lock_change_patern_title = findViewById(R.id.app_app_lock_change_patern_title);
        this.ic_back = findViewById(R.id.ic_back);
    }

    public void initData() {
        // No stored pattern means PIN mode: the password icon gets the theme color, the pattern
        // icon is grayed, and the change row offers a password change.
        if (SharedPref.getAppLockPatern().equals("")) {
            this.pattern_constr.setBackgroundResource(R.drawable.bg_grey_rounded);
            this.password_constr.setBackgroundResource(R.drawable.bg_grey_rounded_transp);
            this.pattern_img.setImageTintList(ColorStateList.valueOf(SharedPref.get_Gray_Color()));
            this.password_img.setImageTintList(ColorStateList.valueOf(SharedPref.get_Theme_Color()));
            this.img_app_lock_change_patern.setImageResource(R.drawable.ic_dialpad);
            this.app_app_lock_change_patern_title.setText(R.string.change_unlock_password);
            return;
        }
        // Otherwise pattern mode, the mirror image: the pattern icon gets the theme color and the
        // change row offers a pattern change.
        this.pattern_constr.setBackgroundResource(R.drawable.bg_grey_rounded_transp);
        this.password_constr.setBackgroundResource(R.drawable.bg_grey_rounded);
        this.pattern_img.setImageTintList(ColorStateList.valueOf(SharedPref.get_Theme_Color()));
        this.password_img.setImageTintList(ColorStateList.valueOf(SharedPref.get_Gray_Color()));
        this.img_app_lock_change_patern.setImageResource(R.drawable.ic_pattern);
        this.app_app_lock_change_patern_title.setText(R.string.change_unlock_pattern);
    }

    public void unlockSettingsClick(View view) {
        switch (view.getId()) {
            // The change row reopens the setter for the method in use, chosen by whether a pattern
            // is stored.
            case R.id.app_lock_change_patern_constr:
                if (!SharedPref.getAppLockPatern().equals("")) {
                    startPatternActivity();
                    return;
                } else {
                    startPasswordActivity();
                    return;
                }
            case R.id.ic_back:
                onBackPressed();
                return;
            // Tapping the password row opens the setter only when no password is stored; tapping
            // the active method does nothing.
            case R.id.password_constr:
                if (SharedPref.getAppLockPassword().equals(""))
                    startPasswordActivity();
                return;
            // Same rule for the pattern row: it acts only when no pattern is stored.
            case R.id.pattern_constr:
                if (SharedPref.getAppLockPatern().equals(""))
                    startPatternActivity();
                return;
            default:
                return;
        }
    }

    public void startPatternActivity() {
        Intent intent = new Intent(this, SetPaternLockActivity.class);
        // The extra makes the setter finish with a result instead of opening the app list.
        intent.putExtra("set_pattern", true);
        startActivityForResult(intent, SET_PATTERNT);
    }

    public void startPasswordActivity() {
        Intent intent = new Intent(this, SetPasswordLockActivity.class);
        intent.putExtra("set_password", true);
        startActivityForResult(intent, SET_PASSWORD);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers the dialog; a cancel from the setter's back button shows
        // nothing.
        if (requestCode == SET_PASSWORD && resultCode == RESULT_OK)
            this.showSuccessDialog();
        if (requestCode == SET_PATTERNT && resultCode == RESULT_OK)
            this.showSuccessDialog();
    }

    public void showSuccessDialog() {
        SuccedDialog instance = SuccedDialog.newInstance(R.layout.dialog_succeed, getString(R.string.unlock_code_changed), this);
        // The dialog cannot be dismissed by back or outside taps, only through its own controls.
        instance.setCancelable(false);
        instance.show(getSupportFragmentManager(), "dialogWarning");
    }

    protected void onStart() {
        super.onStart();
        // The refresh runs in onStart instead of onCreate, so the highlighted method updates each
        // time the screen becomes visible again, including after a setter finishes.
        this.initData();
    }
}
