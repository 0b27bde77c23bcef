/*
 * Offers premium through a dialog with a banner ad, a close icon and an OK button. After the
 * shared full-width setup, the banner view is stored on the host activity and checked by the ad
 * manager. The close icon only dismisses, while OK dismisses, calls the host's goPremium and then
 * runs the activity transition. The host comes from a static field set by newInstance, with no
 * fallback here.
 */
package com.torreza.vault.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.cleversolutions.ads.android.CASBannerView;
import com.torreza.vault.R;
import com.torreza.vault.app.MainApp;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.utils.AdManagerIronSource;
import com.torreza.vault.utils.BaseUtils;

public class GoPremiumDialog extends Base_DialogFragment {

    static Activity activity;
    Dialog dialog;

    String TAG = GoPremiumDialog.class.getCanonicalName();

    public static GoPremiumDialog newInstance(int layout, Activity mactivity) {
        GoPremiumDialog mInstance = new GoPremiumDialog();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        activity = mactivity;
        mInstance.setArguments(args);
        return mInstance;
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() != null) {

            int layout = getArguments().getInt("layout", 0);

            dialog = new Dialog(getLifecycleActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layout);

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }

            ((Base_Activity)activity).bannerView = this.dialog.findViewById(R.id.bannerView);
            // Like the assignment before it, this requires the static activity to be a
            // Base_Activity.
            AdManagerIronSource.getInstance(activity).checkBanner(((Base_Activity) activity).bannerView, activity);

            Button okBtn =  dialog.findViewById(R.id.ok_btn);
            MainApp.getInstance().changeBackground(okBtn, true);


            ImageView imgClose =  dialog.findViewById(R.id.img_close);
            // Close catches and logs any dismiss error and leaves the host untouched.
            imgClose.setOnClickListener(v ->
            {
                try{
                    dialog.dismiss();
                }catch (Exception e) {
                    Log.d(TAG,e.toString());
                }
            });


            // Unlike close, OK catches nothing, so an error in goPremium or the transition escapes
            // the click; the order is dismiss, goPremium, then transition.
            okBtn.setOnClickListener(v ->
            {
                dialog.dismiss();
                ((Base_Activity)activity).goPremium();
                BaseUtils.getInstance().swipeBetweenActivities(activity);
            });

            dialog.show();

        }
        return dialog;
    }

}
