/*
 * Confirms a newly set password and sends the user to the next screen. newInstance stores a layout
 * id and a dialog type in the arguments. onCreateDialog builds a titleless full-width dialog from
 * the layout, styles ok_btn and makes img_close only dismiss. Pressing ok_btn dismisses the
 * dialog, then reads the stored security question and answer through PrefsSelection. If both are
 * empty it opens Security_Question_Activity in "add" mode; otherwise it schedules a reminders
 * notification and opens Home_Activity. Either way the host activity is finished.
 */
package com.torreza.vault.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.torreza.vault.R;
import com.torreza.vault.activities.Security_Question_Activity;
import com.torreza.vault.app.MainApp;
import com.torreza.vault.database.PrefsSelection;
import com.torreza.vault.home.Home_Activity;
import com.torreza.vault.utils.NotifyPub;

public class SuccessfullySetPasswordDialog extends Base_DialogFragment {

    Dialog dialog;

    public static SuccessfullySetPasswordDialog newInstance(int layout, int dialogType) {

        SuccessfullySetPasswordDialog fragment = new SuccessfullySetPasswordDialog();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        args.putInt("dialog", dialogType);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {

            int layout = getArguments().getInt("layout", 0);

            dialog = new Dialog(getLifecycleActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layout);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }


            // Looked up as a TextView, so the layout may use a Button or any other TextView
            // subclass for ok_btn.
            TextView ok_btn = dialog.findViewById(R.id.ok_btn);
            MainApp.getInstance().changeBackground(ok_btn, true);
            View close = dialog.findViewById(R.id.img_close);

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An exception from dismiss is caught and logged, so a tap on the close icon
                    // cannot crash the screen.
                    try {
                        dialog.dismiss();
                    } catch (Exception ex) {
                        Log.d("TAG", ex.toString());
                    }
                }
            });

            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Both values are read by the preference names "constant_question" and
                    // "constant_answer"; the isEmpty checks below need getStringPref to return a
                    // non-null string.
                    String sec_ques = PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_question"));
                    String sec_answ = PrefsSelection.getInstance().getStringPref(PrefsSelection.getInstance().getPrefByName("constant_answer"));

                    // No security question stored yet: ask the user to set one up first
                    if (sec_ques.isEmpty() && sec_answ.isEmpty()) {
                        Intent intent = new Intent(getLifecycleActivity(), Security_Question_Activity.class);
                        // The "add" extra tells Security_Question_Activity to create a question
                        // rather than change an existing one.
                        intent.putExtra("type", "add");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        // The host activity is finished right after starting the next screen, so
                        // Back does not return to the password screen.
                        requireActivity().finish();
                    } else {
                        // Runs whenever either value is non-empty: a stored question with an empty
                        // answer still leads to the home screen.
                        String title = getString(R.string.notifications_reminders);
                        // Uses the application context from MainApp rather than the activity that
                        // is finished a few lines below.
                        NotifyPub.setUpNotifyByString(MainApp.getInstance().getContext(), title);
                        Intent intent = new Intent(getLifecycleActivity(), Home_Activity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        requireActivity().finish();
                    }
                }
            });
            dialog.show();
        }

        return dialog;
    }


}
