/*
 * Shows a notice whose single button closes it, asks for an interstitial ad and then leaves the
 * current screen. As in the sibling dialogs, newInstance puts the layout id in the arguments and
 * the activity in a static field shared by all instances, and getActivity() is used only when that
 * field is null.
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
import com.torreza.vault.utils.AdManagerIronSource;
import com.torreza.vault.utils.BaseUtils;

public class Pin123Dialog extends DialogFragment {

    String TAG = Pin123Dialog.class.getCanonicalName();
    static Activity activity;
    Dialog dialog;

    public static Pin123Dialog newInstance(int layout, Activity act) {
        Pin123Dialog ndFragment = new Pin123Dialog();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        activity = act;
        ndFragment.setArguments(args);
        return ndFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            int layout = getArguments().getInt("layout", 0);
            if (activity == null) {
                activity = getActivity();
            }
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layout);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }
            // Looks up ok_button, not ok_btn like the sibling dialogs, so the layout must provide
            // that id.
            Button button = dialog.findViewById(R.id.ok_button);
            MainApp.getInstance().changeBackground(button, true);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the interstitial is requested, so it is not
                    // left on screen behind the ad.
                    dialog.dismiss();
                    // The callback goes back one screen on the stored activity and then runs the
                    // swipe transition; both string arguments are the same label, email_saved.
                    AdManagerIronSource.getInstance(activity).showInterstitial(new Runnable() {
                        @Override
                        public void run() {
                            // Exceptions from either navigation call are swallowed without
                            // logging.
                            try {
                                activity.onBackPressed();
                                BaseUtils.getInstance().swipeBetweenActivities(activity);
                            } catch (Exception e) {
                            }
                        }
                    }, "email_saved", "email_saved");
                }
            });
            dialog.show();
        }
        return dialog;
    }

}
