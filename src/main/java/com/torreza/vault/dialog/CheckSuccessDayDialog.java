/*
 * Shows how many coins a check-in earned and, once the user confirms, delivers that amount to a
 * handler. newInstance puts the layout id and coin count in the arguments and the activity and
 * handler in static fields. onCreateDialog shows "+N" and wires the OK button. Payment needs a
 * network connection and happens inside the interstitial callback, which dismisses, sends a
 * Message carrying the coins, then clears both statics.
 */
package com.torreza.vault.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.torreza.vault.R;
import com.torreza.vault.realBrowser.NetworkState;
import com.torreza.vault.utils.AdManagerIronSource;

public class CheckSuccessDayDialog extends Base_DialogFragment {

    /**
     * The activity and handler are static, so a dialog the system recreates (after a rotation)
     * still pays through them; they are released once the coins are sent.
     */
    static Activity activity;
    static Handler handler;
    Dialog dialog;

    public final String TAG = CheckSuccessDayDialog.class.getCanonicalName();


    public static CheckSuccessDayDialog newInstance(int layout, int coinsQuantity, Activity mactivity, Handler hand) {
        CheckSuccessDayDialog mInstance = new CheckSuccessDayDialog();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        args.putInt("coinsQuantity", coinsQuantity);
        activity = mactivity;
        handler = hand;
        mInstance.setArguments(args);
        return mInstance;
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {

            int layout = getArguments().getInt("layout", 0);
            // A missing key gives 0, which is shown as "+0" and sent as 0 coins.
            int coinsQuantity = getArguments().getInt("coinsQuantity", 0);

            dialog = new Dialog(getLifecycleActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layout);

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.WinDialogAnimation;
            }

            TextView coins_tv = dialog.findViewById(R.id.coins_tv);
            // For example, coinsQuantity 50 displays "+50".
            coins_tv.setText("+"+coinsQuantity);


            Button okBtn =  dialog.findViewById(R.id.ok_btn);
            okBtn.setOnClickListener(v ->
            {
                try{

                    // Without a connection nothing is paid or dismissed; the network dialog
                    // appears and OK can be pressed again.
                    if (NetworkState.connectionAvailable(activity)) {
                        AdManagerIronSource.getInstance(activity).showInterstitial(() ->
                        {
                            dialog.dismiss();
                            // Only arg1 is set, so the receiving handler must read the coin count
                            // from arg1; a null handler means nothing is sent.
                            Message message = new Message();
                            message.arg1 = coinsQuantity;
                            if (handler != null) handler.sendMessage(message);
                            // After clearing, another payout needs a fresh newInstance call to set
                            // both fields again.
                            activity = null;
                            handler = null;
                        }, "check_day_dialog", "check_day_dialog");
                    } else NetworkState.showNetworkDialog(activity);
                }catch (Exception e) {
                    Log.d(TAG,e.toString());
                }
            });


            dialog.show();

        }
        return dialog;
    }

}
