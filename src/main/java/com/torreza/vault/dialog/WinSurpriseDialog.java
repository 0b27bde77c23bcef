/*
 * Offers a surprise prize that opens only after a rewarded ad. onCreateDialog builds a full-width
 * dialog and hooks the layout's bannerView into the host Base_Activity's IronSource banner. It
 * also animates the prize image and the rotating rays. open_btn asks AdManagerIronSource to show a
 * rewarded ad, with a callback that tells GameActivity to show its opened-surprise dialog and then
 * dismisses this one. no_thanks just dismisses.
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
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.torreza.vault.R;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.utils.AdManagerIronSource;
import com.torreza.vault.utils.AnimationUtils;
import com.torreza.vault.weel.GameActivity;

public class WinSurpriseDialog extends Base_DialogFragment {

    Dialog dialog;
    /**
     * Static, so each newInstance call replaces the activity shared by all instances.
     */
    static Activity activity;

    public static WinSurpriseDialog newInstance(int layout, int coinsQuantity, Activity activity) {
        WinSurpriseDialog fragment = new WinSurpriseDialog();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        args.putInt("coinsQuantity", coinsQuantity);
        WinSurpriseDialog.activity = activity;
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            // Falls back to the host activity when none was passed. The casts below need it to be
            // a Base_Activity, and for open_btn a GameActivity.
            if (activity == null) {
                activity = getActivity();
            }
            int layout = getArguments().getInt("layout", 0);
            dialog = new Dialog(getLifecycleActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layout);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.WinDialogAnimation;
            }
            ((Base_Activity) activity).bannerView = dialog.findViewById(R.id.bannerView);
            // The banner slot is stored on the activity before checkBanner, which is handed the
            // same view.
            AdManagerIronSource.getInstance(activity).checkBanner(((Base_Activity) activity).bannerView,activity);

            ImageView rays = dialog.findViewById(R.id.dialog_win_superprize_rays_img);
            ImageView superprize = dialog.findViewById(R.id.dialog_win_superprize_img);
            Button open_btn = dialog.findViewById(R.id.open_btn);
            AnimationUtils.getInstance().scaleAnim(superprize, 0.8f);
            AnimationUtils.getInstance().rotationAnim(rays, 0.8f, 10000);

            open_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The surprise opens only after a rewarded ad
                    AdManagerIronSource.getInstance(activity).showRewarded(new Runnable() {
                        @Override
                        public void run() {
                            ((GameActivity) activity).showWinSurprizeOpenDialog(false, false);
                            // The next dialog is requested before this one is dismissed, and both
                            // happen inside the ad callback, so nothing changes unless that
                            // callback runs.
                            dialog.dismiss();
                        }
                    }, false);
                }
            });
            dialog.findViewById(R.id.no_thanks).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Declining closes the dialog without any ad or reward.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
        return dialog;
    }


}
