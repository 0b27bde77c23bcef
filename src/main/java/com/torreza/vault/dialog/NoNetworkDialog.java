/*
 * Shows a dismissible no-network notice that also hosts a banner ad. newInstance keeps the layout
 * id in the arguments and the caller's activity in a static field shared by all instances.
 * onCreateDialog inflates the layout, hands its banner slot to the activity and the ad manager,
 * and makes the OK button close the dialog.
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
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.utils.AdManagerIronSource;

public class NoNetworkDialog extends DialogFragment {

    static Activity activity;
    Dialog dialog;

    public static NoNetworkDialog newInstance(int layout, Activity act) {
        NoNetworkDialog ndFragment = new NoNetworkDialog();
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
            dialog.setCancelable(true);
            dialog.setContentView(layout);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }

            ((Base_Activity) activity).bannerView = dialog.findViewById(R.id.bannerView);
            // The activity must be a Base_Activity; the banner view from this layout is stored on
            // it before the ad manager is asked to check and fill it.
            AdManagerIronSource.getInstance(activity).checkBanner(((Base_Activity) activity).bannerView, activity);

            Button ok_button = dialog.findViewById(R.id.ok_btn);

            ok_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only closes the dialog; no network check is repeated.
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
        return dialog;
    }

}
