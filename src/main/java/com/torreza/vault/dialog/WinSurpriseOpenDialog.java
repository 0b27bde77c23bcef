/*
 * Shows the result of an opened surprise. newInstance stores the layout and coin amount in the
 * arguments and keeps the activity and Handler in static fields. onCreateDialog builds a titleless
 * full-width dialog that shows "+amount", scales the prize image and rotates the rays. Pressing
 * ok_btn closes it. Unlike the coin dialog, ok_btn does no network check and attaches no banner;
 * it only dismisses.
 */
package com.torreza.vault.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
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
import com.torreza.vault.utils.AnimationUtils;
import com.google.android.exoplayer2.util.Log;

public class WinSurpriseOpenDialog extends Base_DialogFragment {

    Dialog dialog;
    /**
     * Tag for the dismiss failure log below; Log here is ExoPlayer's util Log, not
     * android.util.Log.
     */
    public String TAG = WinSurpriseOpenDialog.class.getCanonicalName();
    static Activity activity;
    static Handler gameHandler;

    public static WinSurpriseOpenDialog newInstance(int layout, int coinsQuantity, Activity activity, Handler Handler) {
        WinSurpriseOpenDialog fragment = new WinSurpriseOpenDialog();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        args.putInt("coinsQuantity", coinsQuantity);
        WinSurpriseOpenDialog.activity = activity;
        // Static, so each newInstance call replaces the activity and handler for every instance of
        // this dialog.
        WinSurpriseOpenDialog.gameHandler = Handler;
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            int layout = getArguments().getInt("layout", 0);
            // A missing argument falls back to 0, which is displayed as "+0".
            int coinsQuantity = getArguments().getInt("coinsQuantity", 0);
            dialog = new Dialog(getLifecycleActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layout);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.WinDialogAnimation;
            }
            TextView coinsQuantityTv = dialog.findViewById(R.id.coinsQuantity);
            coinsQuantityTv.setText("+" + coinsQuantity);
            ImageView rays = dialog.findViewById(R.id.dialog_win_superprize_rays_img);
            ImageView superprize = dialog.findViewById(R.id.dialog_win_superprize_img);
            Button ok_btn = dialog.findViewById(R.id.ok_btn);
            AnimationUtils.getInstance().scaleAnim(superprize, 0.8f);
            AnimationUtils.getInstance().rotationAnim(rays, 0.8f, 10000);
            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Dismiss is wrapped so any exception is logged instead of ending the tap
                        // handler with a crash.
                        dialog.dismiss();
                    } catch (Exception ex) {
                        Log.d(TAG, ex.toString());
                    }
                }
            });
            dialog.show();
        }
        return dialog;
    }

}
