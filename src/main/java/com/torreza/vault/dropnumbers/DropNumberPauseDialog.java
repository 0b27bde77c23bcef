/*
 * Shows a full-width, fullscreen pause dialog without a title. Its four buttons all report to one
 * click listener supplied from outside, and each click then closes the dialog. onCreateView sets
 * up the window, inflates the layout, connects each button it finds to this fragment's onClick,
 * and applies the themed background from SharedPref. setOnClickListener must be called before a
 * click arrives; otherwise a click only dismisses the dialog. A back press or an outside touch
 * reaches onCancel, which reuses onClick with a null view.
 */
package com.torreza.vault.dropnumbers;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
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

public class DropNumberPauseDialog extends DialogFragment implements View.OnClickListener {

    private View.OnClickListener onClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The no-title feature has to be requested before the window's content is installed, so it
        // runs before the layout is inflated and returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(layoutParams);
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Immersive sticky flags exist only from API 19, so older versions keep just the
        // FLAG_FULLSCREEN window flag set above.
        if (Build.VERSION.SDK_INT >= 19) {
            getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        View alerView = inflater.inflate(R.layout.drop_number_pause_dialog, null);
        setCancelable(true);

        // Each button is optional in the layout; a missing id leaves that action out instead of
        // throwing.
        Button buttonHome = alerView.findViewById(R.id.homeButton);
        if (buttonHome != null) {
            buttonHome.setOnClickListener(this);
        }

        Button buttonPalette = alerView.findViewById(R.id.paletteButton);
        if (buttonPalette != null) {
            buttonPalette.setOnClickListener(this);
        }

        Button buttonReset = alerView.findViewById(R.id.resetButton);
        if (buttonReset != null) {
            buttonReset.setOnClickListener(this);
        }

        Button buttonContinue = alerView.findViewById(R.id.continueButton);
        if (buttonContinue != null) {
            buttonContinue.setOnClickListener(this);
        }

        View themedBackground = alerView.findViewById(R.id.themeMainLayout);
        if (themedBackground != null) {
            Drawable newBackground = SharedPref.getBackgroundDrawable(inflater.getContext());
            themedBackground.setBackground(newBackground);
        }

        return alerView;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
        // Dismissal follows every click whether or not a listener is set, so a button press always
        // closes the dialog.
        dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A cancel is reported as a click with a null view, so the listener has to accept null.
        this.onClick(null);
    }
}
