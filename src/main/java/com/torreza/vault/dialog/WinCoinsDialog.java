/*
 * Shows a coin reward and passes it back to the game through a Handler. newInstance stores the
 * layout and coin amount in the arguments and keeps the activity and Handler in static fields.
 * onCreateDialog builds a full-width dialog and attaches the layout's bannerView to the host
 * Base_Activity for an IronSource banner check. It then animates the reward image and shows
 * "+amount". When ok_btn is tapped with a connection available, the dialog closes and a Message
 * carrying the amount in arg1 goes to the handler. Without a connection the network dialog appears
 * and this one stays open.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.torreza.vault.R;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.realBrowser.NetworkState;
import com.torreza.vault.utils.AdManagerIronSource;
import com.torreza.vault.utils.AnimationUtils;

public class WinCoinsDialog extends Base_DialogFragment {

    public final String TAG = WinCoinsDialog.class.getCanonicalName();
    Dialog dialog;
    static Activity activity;
    /**
     * Static and shared by all instances. It must be set by the time ok_btn is tapped, because
     * sendMessage is called on it directly.
     */
    static Handler gameHandler;

    public static WinCoinsDialog newInstance(int layout, int coinsQuantity, Activity activity, Handler Handler) {
        WinCoinsDialog fragment = new WinCoinsDialog();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        args.putInt("coinsQuantity", coinsQuantity);
        WinCoinsDialog.activity = activity;
        WinCoinsDialog.gameHandler = Handler;
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            int layout = getArguments().getInt("layout", 0);
            int coins = getArguments().getInt("coinsQuantity", 0);
            dialog = new Dialog(getLifecycleActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layout);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.WinDialogAnimation;
            }

            // Falls back to the fragment's host when no activity was passed; the casts below need
            // it to be a Base_Activity either way.
            if (activity == null) {
                activity = getLifecycleActivity();
            }
            ((Base_Activity) activity).bannerView = dialog.findViewById(R.id.bannerView);
            // checkBanner receives the banner slot just stored on the activity, so the ad goes
            // into this dialog's layout.
            AdManagerIronSource.getInstance(activity).checkBanner(((Base_Activity) activity).bannerView,activity);

            Button ok_btn = dialog.findViewById(R.id.ok_btn);
            ImageView image = dialog.findViewById(R.id.dialog_win_coins_img);
            TextView coinsQuantityTv = dialog.findViewById(R.id.coinsQuantity);
            AnimationUtils.getInstance().scaleAnim(image, 1.2f);
            // For example, 50 coins shows "+50", and a missing argument shows "+0".
            coinsQuantityTv.setText("+" + coins);
            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The reward is only handed over while online
                        if (NetworkState.connectionAvailable(activity)) {
                            dialog.dismiss();
                            // Only arg1 is set, so the handler can tell rewards apart by amount
                            // alone; what and the other fields keep their defaults.
                            Message msg = new Message();
                            msg.arg1 = coins;
                            gameHandler.sendMessage(msg);
                        }else
                            NetworkState.showNetworkDialog(activity);
                    } catch (Exception ex) {
                        // Any exception from the network check or the send is logged, and the
                        // dialog is left as it was.
                        Log.d(TAG, ex.toString());
                    }
                }
            });
            dialog.show();
        }
        return dialog;
    }


}
