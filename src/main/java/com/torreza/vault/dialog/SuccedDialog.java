/*
 * A one-button message dialog. newInstance packs a layout resource id and the message text into
 * the fragment arguments. onCreateDialog builds a titleless, full-width Dialog with a transparent
 * background from that layout, writes the text into dialog_text and closes it when ok_btn is
 * pressed. The activity passed to newInstance goes into a static field, so all instances share the
 * latest one.
 */
package com.torreza.vault.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.torreza.vault.R;
import com.torreza.vault.app.MainApp;

public class SuccedDialog extends Base_DialogFragment {

    static Activity activity;
    Dialog dialog;

    public static SuccedDialog newInstance(int layout, String text, Activity activity) {

        SuccedDialog fragment = new SuccedDialog();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        args.putString("text", text);
        // Static, so each newInstance call replaces the activity for every instance of this
        // dialog.
        SuccedDialog.activity = activity;
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        if (getArguments() != null) {

            // The layout must contain views with the ids ok_btn and dialog_text, since both are
            // used without null checks.
            int layout = getArguments().getInt("layout", 0);
            String text = getArguments().getString("text", "");
            dialog = new Dialog(getLifecycleActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layout);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }

            Button ok_btn = dialog.findViewById(R.id.ok_btn);
            TextView dialog_text = dialog.findViewById(R.id.dialog_text);

            dialog_text.setText(text);

            // ok_btn gets the app's background styling from MainApp before its click listener is
            // attached.
            MainApp.getInstance().changeBackground(ok_btn, true);

            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        return dialog;
    }


}
