/*
 * Shows a sliding confirmation dialog whose OK button sends the user to the system screen that
 * grants this app access to all files, and whose cancel button simply closes it. newInstance keeps
 * the layout id in the fragment arguments and the caller's activity in a static field shared by
 * every instance. onCreateDialog then inflates that layout, styles the window and wires both
 * buttons. The stored activity, not the fragment, launches the settings screen, so the result
 * comes back to that activity.
 */
package com.torreza.vault.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.torreza.vault.R;
import com.torreza.vault.app.MainApp;
import com.torreza.vault.utils.SharedPref;

public class NewApiPermissioDialog extends DialogFragment {

    public final String TAG = NewApiPermissioDialog.class.getCanonicalName();
    /**
     * Static, so each newInstance call replaces the activity for every instance; onCreateDialog
     * only falls back to getActivity() while it is still null.
     */
    static Activity activity;
    Dialog dialog;

    public static NewApiPermissioDialog newInstance(int layout, Activity act) {
        NewApiPermissioDialog ndFragment = new NewApiPermissioDialog();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        activity = act;
        ndFragment.setArguments(args);
        return ndFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments nothing is built and the dialog field, still unset, is returned.
        if (getArguments() != null) {
            int layout = getArguments().getInt("layout", 0);
            if (activity == null) {
                activity = getActivity();
            }
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The layout must contain views with ids ok_btn and btn_cancel, or the listener calls
            // below fail on null.
            dialog.setContentView(layout);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }

            TextView ok_btn = dialog.findViewById(R.id.ok_btn);
            TextView btn_cancel = dialog.findViewById(R.id.btn_cancel);
            MainApp.getInstance().changeBackground(ok_btn, true);
            MainApp.getInstance().changeBackground(btn_cancel, true);

            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Opens the per-app all-files-access settings page; the package: URI built
                        // from this app's package name points it at this app. The dialog is not
                        // dismissed here.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse(String.format("package:%s", activity.getPackageName())));
                        // Request code REQUEST_STORAGE_PERMISSION lets the stored activity tell this result apart in
                        // onActivityResult.
                        activity.startActivityForResult(intent, SharedPref.REQUEST_STORAGE_PERMISSION);
                    } catch (Exception e) {
                        // Any failure to launch, such as no activity handling the action, is only
                        // logged and the dialog stays open.
                        Log.d(TAG, e.toString());
                    }
                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {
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
