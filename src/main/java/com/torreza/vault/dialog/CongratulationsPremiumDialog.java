/*
 * Shows a premium confirmation dialog whose OK button dismisses it, opens Home_Activity and runs
 * the shared activity transition. The layout id travels in the fragment arguments, while the host
 * activity travels through a static field that newInstance sets.
 */
package com.torreza.vault.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.torreza.vault.R;
import com.torreza.vault.app.MainApp;
import com.torreza.vault.home.Home_Activity;
import com.torreza.vault.utils.BaseUtils;

public class CongratulationsPremiumDialog extends Base_DialogFragment {

    /**
     * Static and never filled from the lifecycle activity here, so the OK handler relies on
     * newInstance having set it.
     */
    static Activity activity;
    Dialog dialog;


    public static CongratulationsPremiumDialog newInstance(int layout, Activity mactivity) {
        CongratulationsPremiumDialog mInstance = new CongratulationsPremiumDialog();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        activity = mactivity;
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
            dialog.setCancelable(true);
            dialog.setContentView(layout);

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }

            Button okBtn =  dialog.findViewById(R.id.ok_btn);
            MainApp.getInstance().changeBackground(okBtn, true);
            okBtn.setOnClickListener(v ->
            {
                dialog.dismiss();
                // The fragment's own startActivity launches the Intent, but the Intent's context
                // and the transition both use the static activity; the transition runs after the
                // launch.
                startActivity(new Intent(activity, Home_Activity.class));
                BaseUtils.getInstance().swipeBetweenActivities(activity);
            });

            dialog.show();

        }
        return dialog;
    }

}
