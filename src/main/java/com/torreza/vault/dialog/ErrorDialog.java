/*
 * Shows a message dialog with the caller's text, a banner ad and an OK button that only dismisses.
 * Text and layout id travel in the arguments, and the host activity in a static field that falls
 * back to the lifecycle activity when empty. The banner view found in the dialog is stored on that
 * host before it is passed to the ad manager.
 */
package com.torreza.vault.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.cleversolutions.ads.android.CASBannerView;
import com.torreza.vault.R;
import com.torreza.vault.app.MainApp;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.utils.AdManagerIronSource;

public class ErrorDialog extends Base_DialogFragment {

    static Activity activity;
    Dialog dialog;

    public static ErrorDialog newInstance(int layout, String text, Activity mactivity) {
        ErrorDialog mInstance = new ErrorDialog();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        // Kept in the arguments, so unlike the static activity it is restored when the fragment is
        // recreated.
        args.putString("text",text);
        activity = mactivity;
        mInstance.setArguments(args);
        return mInstance;
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {

            int layout = getArguments().getInt("layout", 0);
            if (activity == null) {
                activity = getLifecycleActivity();
            }
            // Null when the key is absent, and setText(null) then shows empty text.
            String text = getArguments().getString("text");

            dialog = new Dialog(getLifecycleActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layout);

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }

            ((Base_Activity)activity).bannerView = this.dialog.findViewById(R.id.bannerView);
            // Requires the activity to be a Base_Activity, because the assignment above stores the
            // banner view on it.
            AdManagerIronSource.getInstance(activity).checkBanner(((Base_Activity) activity).bannerView, activity);

            TextView dialog_text_tv = dialog.findViewById(R.id.dialog_text);
            dialog_text_tv.setText(text);

            Button okBtn = dialog.findViewById(R.id.ok_btn);
            MainApp.getInstance().changeBackground(okBtn, true);
            // OK only dismisses; any failure is logged rather than thrown.
            okBtn.setOnClickListener(v ->
            {

                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    Log.d("TAG",e.toString());
                }

            });

            dialog.show();

        }
        return dialog;
    }

}
