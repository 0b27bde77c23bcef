/*
 * Shows a message dialog for one step of a password change and reports the user's choice as
 * Message what-codes sent to a Handler. newInstance packs the layout, both texts, the step code
 * and a success flag into the arguments, and keeps the handler in a static field. onCreateDialog
 * fills in the texts and picks an error icon for four specific messages. It hides Cancel on the
 * confirm step or on success, and sets the codes that OK and Cancel send from the step and success
 * values.
 */
package com.torreza.vault.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.torreza.vault.R;
import com.torreza.vault.app.MainApp;
import com.google.android.exoplayer2.util.Log;

public class ChangePasswordDialog extends Base_DialogFragment {

    Dialog dialog;
    /**
     * These numbers serve as what-codes, and CONFIRM and NEW are also compared with the step
     * argument, so they must match the values the handler's owner passes and expects.
     */
    private final int DEFAULT = 0;
    private final int CONFIRM = 1;
    private final int NEW = 2;
    private final int SUCCESS = 3;
    private final int CLEAR = 4;
    private final int CLEAR_PW = 5;
    /**
     * Static, so the handler from the most recent newInstance call is the one any showing instance
     * sends to.
     */
    static Handler changePWhandler;
    public String TAG = ChangePasswordDialog.class.getCanonicalName();

    /**
     * indexStatusText is the step code, stored as setPassText; success is 1 for a completed change
     * and any other value otherwise.
     */
    public static ChangePasswordDialog newInstance(int layout, String text, String mainMessage, int indexStatusText, int success, Handler handler) {
        ChangePasswordDialog frag = new ChangePasswordDialog();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        args.putInt("setPassText", indexStatusText);
        args.putString("top_text", text);
        args.putString("message", mainMessage);
        args.putInt("success", success);
        frag.setArguments(args);
        changePWhandler = handler;
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {
            int layout = getArguments().getInt("layout", 0);
            // A missing success flag or step defaults to -1, which matches no code. Cancel then
            // stays visible, and both OK and Cancel send CLEAR_PW followed by CLEAR.
            int success = getArguments().getInt("success", -1);
            int setPassText = getArguments().getInt("setPassText", -1);
            String text = getArguments().getString("top_text", "");
            String mainMessage = getArguments().getString("message", "");
            dialog = new Dialog(getLifecycleActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layout);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }

            ImageView dialogImage = dialog.findViewById(R.id.dialog_img);
            // The error icon is chosen by exact text comparison with four string resources, so any
            // other message keeps the layout's default image.
            if(mainMessage.equals(getString(R.string.your_current_pw_wrong))
            || mainMessage.equals(getString(R.string.password_not_much_previous))
            || mainMessage.equals(getString(R.string.use_other_password))
            || mainMessage.equals(getString(R.string.use_other_than_password))){
                dialogImage.setImageResource(R.drawable.ic_dialog_error);
            }

            TextView buttonCancel = dialog.findViewById(R.id.btn_cancel);

            TextView pw_main_message = dialog.findViewById(R.id.text_password_result);
            TextView pw_top_message = dialog.findViewById(R.id.text_status);
            pw_main_message.setText(mainMessage);
            pw_top_message.setText(text);

            TextView okButton = dialog.findViewById(R.id.ok_btn);

            // The close icon only dismisses and sends no message, unlike OK and Cancel.
            View img_close = dialog.findViewById(R.id.img_close);

            img_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            MainApp.getInstance().changeBackground(okButton, true);
            MainApp.getInstance().changeBackground(buttonCancel, true);

            // On the confirm step or after success, Cancel is hidden, leaving OK and the close
            // icon.
            if(setPassText == CONFIRM || success == 1) {
                buttonCancel.setVisibility(View.GONE);
            } else {
                buttonCancel.setVisibility(View.VISIBLE);
            }
            // Cancel sends SUCCESS on success. Otherwise it sends CLEAR_PW unless the step is NEW,
            // then CLEAR; for example, step NEW without success sends only CLEAR (4).
            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dismiss and sends are wrapped so that any exception is only logged and
                    // the click does not throw.
                    try {
                        dialog.dismiss();
                        if (changePWhandler != null) {
                            if (success == 1) {
                                Message message = new Message();
                                message.what = SUCCESS;
                                changePWhandler.sendMessage(message);
                            } else {
                                if (setPassText != NEW) {
                                    Message pw_message = new Message();
                                    pw_message.what = CLEAR_PW;
                                    changePWhandler.sendMessage(pw_message);
                                }
                                Message message = new Message();
                                message.what = CLEAR;
                                changePWhandler.sendMessage(message);
                            }
                        }
                    } catch (Exception e) {
                        Log.d(TAG, e.toString());
                    }
                }
            });


            // OK sends SUCCESS on success. Otherwise it sends CONFIRM (1) on step CONFIRM, NEW (2)
            // on step NEW, or CLEAR_PW (5) for any other step. CLEAR is always sent afterwards
            // when a handler is set, so success produces SUCCESS then CLEAR.
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog.dismiss();
                        if (changePWhandler != null) {
                            if (success == 1) {
                                Message message = new Message();
                                message.what = SUCCESS;
                                changePWhandler.sendMessage(message);
                            } else {
                                if(setPassText == CONFIRM) {
                                    Message message = new Message();
                                    message.what = CONFIRM;
                                    changePWhandler.sendMessage(message);

                                } else  if(setPassText == NEW) {
                                    Message message = new Message();
                                    message.what = NEW;
                                    changePWhandler.sendMessage(message);
                                } else {
                                    Message pw_message = new Message();
                                    pw_message.what = CLEAR_PW;
                                    changePWhandler.sendMessage(pw_message);
                                }
                            }

                            // Sent after the step message to the same handler, so the receiver
                            // processes it second.
                            Message message = new Message();
                            message.what = CLEAR;
                            changePWhandler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        Log.d(TAG, e.toString());
                    }
                }
            });

            dialog.show();
        }
        return dialog;
    }

}
