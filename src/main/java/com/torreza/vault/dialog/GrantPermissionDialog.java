/*
 * Shows a permission prompt whose only button asks the host activity to request the permission
 * without closing the prompt. onCreateDialog builds the dialog and hands display to show(), which
 * posts to the activity's UI thread and skips showing when that activity is finishing. hide()
 * dismisses the built dialog. Both helpers do nothing until onCreateDialog has set the dialog
 * field.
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

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.torreza.vault.R;
import com.torreza.vault.base.Base_Activity;

public class GrantPermissionDialog extends Base_DialogFragment {

    static Activity activity;
    Dialog dialog;

    String TAG = GrantPermissionDialog.class.getCanonicalName();

    public static GrantPermissionDialog newInstance(int layout, Activity mactivity) {
        GrantPermissionDialog mInstance = new GrantPermissionDialog();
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
                setStyle(DialogFragment.STYLE_NORMAL, R.style.FullscreenDialogTheme);
                // This second setLayout replaces the WRAP_CONTENT height above, so the prompt
                // fills the whole window.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }

            // The button leaves the dialog open; it closes through hide() or, since it is
            // cancelable, the back key.
            dialog.findViewById(R.id.grand_permission).setOnClickListener(v ->
            {
                ((Base_Activity)activity).requestPermission();
            });

            // Calls this class's show(), not Dialog.show(), so display goes through the finishing
            // check.
            show();

        }
        return dialog;
    }

    public void show() {
        if (dialog != null) {
            // activity is used without a null check, so either the factory or the fallback in
            // onCreateDialog must have set it.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Skips showing on a finishing activity, and a BadTokenException that still
                    // occurs is logged instead of crashing.
                    if (!activity.isFinishing())
                    {
                        try {
                            dialog.show();
                        } catch (WindowManager.BadTokenException e) {
                            Log.e("WindowManagerBad ",e.toString());
                        }
                    }

                }
            });
        }
    }

    /**
     * Does nothing before the dialog is built, and unlike show it dismisses directly on the
     * calling thread.
     */
    public void hide() {
        if (dialog != null) {
            dialog.dismiss();

        }
    }
}
