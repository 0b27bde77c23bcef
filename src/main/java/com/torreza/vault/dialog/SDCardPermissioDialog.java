/*
 * Shows a titleless, cancellable dialog built from a caller-supplied layout that offers to open
 * the system document-tree picker. newInstance puts the layout and an error flag in the fragment
 * arguments and keeps the caller activity in a static field. onCreateDialog reads these back,
 * sizes and styles the window, wires the OK and cancel buttons, and shows the dialog. The
 * text_error_sdcard view is revealed either by the error flag or by a failure to launch the
 * picker.
 */
package com.torreza.vault.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.torreza.vault.R;
import com.torreza.vault.app.MainApp;
import com.torreza.vault.utils.SharedPref;

/**
 * Dialog fragment asking the user to pick a storage tree; the picker result goes back to the
 * hosting activity, under request code 42.
 */
public class SDCardPermissioDialog extends Base_DialogFragment {

    public final String TAG = SDCardPermissioDialog.class.getCanonicalName();

    Dialog dialog;

    /**
     * Static, so every instance shares it and each newInstance call replaces it; the OK handler
     * falls back to it only when getActivity() returns null at click time.
     */
    static Activity activity;

    /**
     * The layout must contain text_error_sdcard, ok_btn and btn_cancel, because onCreateDialog
     * calls methods on all three without null checks.
     */
    public static SDCardPermissioDialog newInstance(int layout, int error, Activity act) {
        SDCardPermissioDialog frag = new SDCardPermissioDialog();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        args.putInt("error", error);

        activity = act;

        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no arguments nothing is built, and the method returns whatever the dialog field
        // holds, which is null on a fresh instance.
        if (getArguments() != null) {
            int layout = getArguments().getInt("layout", 0);
            int error = getArguments().getInt("error", 0);

            dialog = new Dialog(getLifecycleActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layout);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }

            TextView text_error_sdcard = dialog.findViewById(R.id.text_error_sdcard);

            // Only the exact value 1 shows the error text; 0, which is also the default when the
            // key is absent, hides it, as does any other number.
            if (error == 1) {
                text_error_sdcard.setVisibility(View.VISIBLE);
            } else {
                text_error_sdcard.setVisibility(View.GONE);
            }


            TextView ok_btn = dialog.findViewById(R.id.ok_btn);
            TextView btn_cancel = dialog.findViewById(R.id.btn_cancel);

            MainApp.getInstance().changeBackground(ok_btn, true);
            MainApp.getInstance().changeBackground(btn_cancel, true);

            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        intent.putExtra("android.content.extra.SHOW_ADVANCED", true);

                        // The result arrives in the hosting activity's onActivityResult with
                        // request code SDCARD_PERMISSION, so that handler must check for it.
                        Activity host = getActivity() != null ? getActivity() : activity;
                        host.startActivityForResult(intent, SharedPref.SDCARD_PERMISSION);

                        // Dismissed only once the picker is launched, so the dialog stays up
                        // with the error text if starting the picker throws.
                        dialog.dismiss();

                    } catch (Exception e) {
                        // The exception is logged at debug level only, and nothing is reported
                        // back to the host activity.
                        Log.d(TAG, e.toString());
                        text_error_sdcard.setVisibility(View.VISIBLE);
                    }
                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            // The dialog is shown here as well as being returned to the fragment.
            dialog.show();

        }

        return dialog;
    }


}
