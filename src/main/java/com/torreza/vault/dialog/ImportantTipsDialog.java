/*
 * Shows a tips dialog that either opens SetEmailActivity or dismisses and records a preference.
 * The layout id comes from the arguments and the host from a static field, which falls back to the
 * lifecycle activity. OK starts the email screen and then dismisses, and cancel dismisses and
 * calls SharedPref.setImportantTips(false).
 */
package com.torreza.vault.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.torreza.vault.R;
import com.torreza.vault.app.MainApp;
import com.torreza.vault.settings.email.SetEmailActivity;
import com.torreza.vault.utils.SharedPref;

public class ImportantTipsDialog extends Base_DialogFragment {

    static Activity activity;
    Dialog dialog;

    public final String TAG = ImportantTipsDialog.class.getCanonicalName();


    public static ImportantTipsDialog newInstance(int layout, Activity mactivity) {
        ImportantTipsDialog mInstance = new ImportantTipsDialog();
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
            if (activity == null) {
                activity = getLifecycleActivity();
            }

            dialog = new Dialog(getLifecycleActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layout);

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }

            // Both are looked up as TextView, so the layout's ok_btn and btn_cancel may be any
            // TextView subclass, such as a Button.
            TextView okBtn = dialog.findViewById(R.id.ok_btn);
            TextView btn_cancel = dialog.findViewById(R.id.btn_cancel);

            MainApp.getInstance().changeBackground(okBtn, true);
            MainApp.getInstance().changeBackground(btn_cancel, true);

            okBtn.setOnClickListener(v ->
            {
                try {
                    // The activity starts before the dismiss, so if starting throws, the dialog
                    // stays open and the error is only logged.
                    Intent intent = new Intent(activity, SetEmailActivity.class);
                    activity.startActivity(intent);

                    dialog.dismiss();

                } catch (Exception e) {
                    Log.d(TAG,e.toString());
                }

            });

            // Only this button writes the preference; OK and back-key cancellation leave it
            // unchanged.
            btn_cancel.setOnClickListener(v ->
            {
                dialog.dismiss();
                SharedPref.setImportantTips(false);
            });


            dialog.show();

        }
        return dialog;
    }

}
