package com.torreza.vault.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.torreza.vault.R;
import com.torreza.vault.app.MainApp;

/**
 * Shown after a shop item is redeemed for coins; OK closes it and leaves the player in the shop,
 * where the coin count goes down.
 */
public class CongratulationsDialog extends Base_DialogFragment {

    Dialog dialog;

    /**
     * The activity is the host the callers show this from; nothing here needs more than the layout.
     */
    public static CongratulationsDialog newInstance(int layout, Activity mactivity) {
        return withLayout(new CongratulationsDialog(), layout);
    }

    /**
     * The dialogs that only show a layout and close on OK share this body.
     */
    static <T extends CongratulationsDialog> T withLayout(T mInstance, int layout) {
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        mInstance.setArguments(args);
        return mInstance;
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {

            int layout = getArguments().getInt("layout", 0);

            dialog = new Dialog(getLifecycleActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(layout);

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }

            View okBtn = dialog.findViewById(R.id.ok_btn);
            MainApp.getInstance().changeBackground(okBtn, true);
            okBtn.setOnClickListener(v -> dialog.dismiss());

        }
        return dialog;
    }

}
