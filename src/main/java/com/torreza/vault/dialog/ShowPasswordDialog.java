/*
 * Displays one or two password strings in a titleless, cancellable dialog built from a
 * caller-supplied layout. newInstance packs the layout and both strings into the fragment
 * arguments and keeps the handler in a static field. onCreateDialog fills the text views and wires
 * the close icon and the OK button. Each of those two controls dismisses the dialog and then
 * notifies that handler.
 */
package com.torreza.vault.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.torreza.vault.R;
import com.torreza.vault.app.MainApp;

public class ShowPasswordDialog extends Base_DialogFragment {

    Dialog dialog;

    /**
     * Static, so each newInstance call replaces it for every instance; it may be null, which is
     * why both click handlers check it before sending.
     */
    static Handler show_pw_handler;

    /**
     * The layout must contain ok_btn, img_close, et_file_name and et_file_name2, since they are
     * used without null checks; passing an empty password_2 hides the second field.
     */
    public static ShowPasswordDialog newInstance(int layout, String password_1, String password_2, Handler handler) {
        ShowPasswordDialog frag = new ShowPasswordDialog();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        args.putString("password_1", password_1);
        args.putString("password_2", password_2);

        show_pw_handler = handler;

        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            int layout = getArguments().getInt("layout", 0);
            // A missing or null entry reads back as an empty string, so the equals call below
            // cannot throw on a null second password.
            String password_1 = getArguments().getString("password_1", "");
            String password_2 = getArguments().getString("password_2", "");

            dialog = new Dialog(getLifecycleActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layout);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }

            TextView ok_btn = dialog.findViewById(R.id.ok_btn);

            MainApp.getInstance().changeBackground(ok_btn, true);

            ImageView img_close = dialog.findViewById(R.id.img_close);
            TextView et_file_name2 = dialog.findViewById(R.id.et_file_name2);
            TextView et_file_name1 = dialog.findViewById(R.id.et_file_name);

            et_file_name1.setText(password_1);

            // For example, newInstance(layout, "abc", "", h) shows only "abc", with the second
            // view removed from the layout instead of being left blank.
            if (password_2.equals("")) {
                et_file_name2.setVisibility(View.GONE);
            } else {
                et_file_name2.setText(password_2);
            }


            img_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (show_pw_handler != null) {
                        // Both controls send an empty message whose what is 1, so the receiver
                        // cannot tell which one was used; cancelling with the back key dismisses
                        // without any message.
                        show_pw_handler.sendEmptyMessage(1);
                    }
                }
            });

            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (show_pw_handler != null) {
                        show_pw_handler.sendEmptyMessage(1);
                    }
                }
            });

            dialog.show();

        }

        return dialog;
    }


}
