/*
 * Lets the player choose a 4x4, 5x5 or 6x6 field in a centred full-screen dialog with the theme
 * background. Each of the three buttons and a cancel of the dialog go through onClick, which
 * forwards to the listener given by the host and then dismisses the dialog. The listener tells the
 * choice from the clicked button's id, and gets null when the dialog is cancelled.
 */
package com.torreza.vault.block_2048;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.torreza.vault.R;
import com.torreza.vault.utils.SharedPref;

public class Field_Type_Dialog extends DialogFragment implements View.OnClickListener {
    private View.OnClickListener onClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
        View view = inflater.inflate(R.layout.dialog_2048_field_type, null);
        // A cancel by back or outside touch reaches onCancel and then the listener with a null
        // view.
        setCancelable(true);
        Button button4x4 = view.findViewById(R.id.Field4x4);
        // Each button is wired only if the layout contains it, so a missing id just leaves that
        // size unselectable.
        if (button4x4 != null) {
            button4x4.setOnClickListener(this);
        }
        Button button5x5 = view.findViewById(R.id.Field5x5);
        if (button5x5 != null) {
            button5x5.setOnClickListener(this);
        }
        Button button6x6 = view.findViewById(R.id.Field6x6);
        if (button6x6 != null) {
            button6x6.setOnClickListener(this);
        }

        View mainLayout = view.findViewById(R.id.themeMainLayout);
        if (mainLayout != null) {
            mainLayout.setBackground(SharedPref.getBackgroundDrawable(inflater.getContext()));
        }

        return view;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        onClickListener = listener;
    }

    @Override
    public void onClick(View view) {
        // The listener runs before dismiss() and gets the clicked button, whose id is one of
        // Field4x4, Field5x5 or Field6x6.
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
        dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Reported as a click with a null view, so the listener must handle null.
        onClick(null);
    }
}
