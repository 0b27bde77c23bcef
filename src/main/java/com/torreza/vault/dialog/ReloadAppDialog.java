/*
 * Shows a notice with a banner ad whose OK button ends the app entirely. newInstance keeps the
 * layout id in the arguments and the activity in a static field shared by all instances, and
 * onCreateDialog falls back to getActivity() when that field is null.
 */
package com.torreza.vault.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.torreza.vault.R;
import com.torreza.vault.app.MainApp;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.utils.AdManagerIronSource;

public class ReloadAppDialog extends DialogFragment {

    static Activity activity;
    Dialog dialog;

    public static ReloadAppDialog newInstance(int layout, Activity act) {
        ReloadAppDialog ndFragment = new ReloadAppDialog();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        activity = act;
        ndFragment.setArguments(args);
        return ndFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no arguments nothing is built and the unset dialog field is returned.
        if (getArguments() != null) {
            int layout = getArguments().getInt("layout", 0);
            if (activity == null) {
                activity = getActivity();
            }
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Still cancelable, so back only closes the dialog and the app keeps running.
            dialog.setCancelable(true);
            dialog.setContentView(layout);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }

            Button button = dialog.findViewById(R.id.ok_btn);
            MainApp.getInstance().changeBackground(button, true);

            ((Base_Activity) activity).bannerView = dialog.findViewById(R.id.bannerView);
            // Requires a Base_Activity host; the banner slot from this layout is stored on it and
            // handed to the ad manager.
            AdManagerIronSource.getInstance(activity).checkBanner(((Base_Activity) activity).bannerView, activity);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // finishAffinity closes this activity and those below it in the task with the
                    // same affinity, then System.exit(0) ends the process.
                    activity.finishAffinity();
                    System.exit(0);
                }
            });

            dialog.show();
        }
        return dialog;
    }
}
