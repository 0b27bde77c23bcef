/*
 * Shows a full-width dialog with no title, built from a layout resource id, with an ad banner and
 * an OK button whose only action is to dismiss it. newInstance stores the layout id in the
 * arguments bundle and the activity in a static field. onCreateDialog reads the id back, styles
 * the window and points the hosting activity's banner field at the banner inside this dialog.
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

public class BackupSuccessDialog extends Base_DialogFragment {

    Dialog dialog;
    static Activity activity;

    /**
     * The activity goes into a static field, not the bundle, so it is shared by every instance and
     * is not restored along with the arguments.
     */
    public static BackupSuccessDialog newInstance(int layout, Activity activity) {
        BackupSuccessDialog frag = new BackupSuccessDialog();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        BackupSuccessDialog.activity = activity;
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments nothing is built and the dialog field, still null, is returned.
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
            // The host must be a Base_Activity, or the cast throws ClassCastException. Its
            // bannerView is replaced by the banner found in this dialog's layout before the ad
            // check runs on it.
            Activity host = getActivity();
            ((Base_Activity) host).bannerView = dialog.findViewById(R.id.bannerView);
            AdManagerIronSource.getInstance(host).checkBanner(((Base_Activity) host).bannerView, host);

            // The layout must contain ok_btn; if it does not, findViewById returns null and the
            // following calls throw.
            Button okButton = dialog.findViewById(R.id.ok_btn);
            MainApp.getInstance().changeBackground(okButton, true);

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
        return dialog;
    }

}
