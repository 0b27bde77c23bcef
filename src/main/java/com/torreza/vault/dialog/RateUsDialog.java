/*
 * Runs a three-step rating prompt inside one dialog, changing its title and button texts rather
 * than opening new dialogs. A static step counter, reset to 1 each time the dialog is built,
 * decides what each button does: OK then OK sends the user to the store listing and records the
 * rating as done, while a first cancel leads to a feedback offer.
 */
package com.torreza.vault.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.torreza.vault.R;
import com.torreza.vault.utils.BaseUtils;
import com.torreza.vault.utils.SharedPref;

public class RateUsDialog extends DialogFragment {

    static Activity activity;
    Dialog dialog;
    /**
     * Static, so it is shared across instances; 1 is the first question, 2 follows OK, 3 follows a
     * first cancel or leaving step 2.
     */
    static int step = 1;

    public static RateUsDialog newInstance(int layout, Activity act) {
        RateUsDialog ndFragment = new RateUsDialog();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        activity = act;
        ndFragment.setArguments(args);
        return ndFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            step = 1;
            // The static activity is always replaced by the fragment's host here, whatever
            // newInstance stored.
            activity = getActivity();
            int layout = getArguments().getInt("layout", 0);
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layout);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }

            // The layout must contain ok_btn, btn_cancel and title_text.
            TextView ok_btn = dialog.findViewById(R.id.ok_btn);
            TextView btn_cancel = dialog.findViewById(R.id.btn_cancel);
            TextView title_text = dialog.findViewById(R.id.title_text);

            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK at step 1 goes to step 2 and swaps in the second texts; OK at step 2
                    // opens the store, stores the rating as done and closes; OK at step 3, reached
                    // by cancel at step 1, opens the feedback dialog and closes.
                    if (step == 1) {
                        step++;
                        ok_btn.setText(getString(R.string.rate_button_ok_2));
                        btn_cancel.setText(getString(R.string.rate_button_cancel_2));
                        title_text.setText(getString(R.string.rate_message_2));
                    } else if (step == 2) {
                        step++;
                        //drive user to playmarket
                        gotoPlayMarket();
                        SharedPref.setRateDone(true);
                        dialog.dismiss();
                    } else {
                        //show feeback dialog
                        BaseUtils.getInstance().showFeedbackDialog(activity);
                        dialog.dismiss();
                    }

                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (step == 1) {
                        // Cancel at step 1 jumps straight to 3 (1 + 2) and shows the third texts.
                        step = step + 2;
                        ok_btn.setText(getString(R.string.rate_button_ok_3));
                        btn_cancel.setText(getString(R.string.rate_button_cancel_3));
                        title_text.setText(getString(R.string.rate_message_3));
                    } else if (step == 2) {
                        // step becomes 3, but the dialog closes without recording the rating, and
                        // the next build resets step to 1.
                        step++;
                        //later
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            dialog.show();
        }
        return dialog;
    }

    /**
     * Tries the market: scheme first; if starting it throws, for example when no app handles that
     * scheme, the same listing is opened by its https web address. A failure in that fallback is
     * not caught.
     */
    public void gotoPlayMarket() {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
            activity.startActivity(i);
        } catch (Exception e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
        }
    }

}
