/*
 * Shows a seven-tile daily check-in dialog, enables tiles according to a day count, and reports
 * the check-in to the host activity. newInstance puts the layout id and day count in the fragment
 * arguments and parks the activity and handler in static fields shared by every instance.
 * onCreateDialog reads them back, builds a full-width borderless dialog, attaches the host's
 * banner ad, sets the tile states, wires two buttons and shows the dialog. Checking in dismisses
 * and calls dayChecked with the same count, while declining dismisses only from an interstitial
 * ad's callback.
 */
package com.torreza.vault.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.cleversolutions.ads.android.CASBannerView;
import com.torreza.vault.R;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.home.Home_Activity;
import com.torreza.vault.utils.AdManagerIronSource;
import com.torreza.vault.utils.CustomConstraitLayout;
import com.torreza.vault.weel.GameActivity;

public class CheckDayDialog extends Base_DialogFragment {

    /**
     * Static, so every instance shares one value and the most recent newInstance call decides
     * which activity all of them use.
     */
    static Activity activity;
    static Handler handler;
    Dialog dialog;

    public final String TAG = CheckDayDialog.class.getCanonicalName();
    public int[] coinsArray = {20,50,80,120,150,180,200};


    /**
     * Only the layout id and day count go into the Bundle; the activity and handler are written to
     * the shared static fields.
     */
    public static CheckDayDialog newInstance(int layout, int daysQuantity, Activity mactivity, Handler hand) {
        CheckDayDialog mInstance = new CheckDayDialog();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        args.putInt("daysQuantity", daysQuantity);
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
            // Fills the shared field from the hosting activity only when no factory call has set
            // it; the casts and ad calls below all go through this field.
            if (activity == null) {
                activity = getLifecycleActivity();
            }
            int days = getArguments().getInt("daysQuantity", 0);

            // The Dialog is built on the lifecycle activity, which need not be the static activity
            // used for ads and callbacks.
            dialog = new Dialog(getLifecycleActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layout);

            if (dialog.getWindow() != null) {
                // The transparent background lets the layout's own shape show, and MATCH_PARENT by
                // WRAP_CONTENT spans the screen width but only the content's height.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.WinDialogAnimation;
            }
            ((Base_Activity)activity).bannerView = this.dialog.findViewById(R.id.bannerView);
            // The assignment above stores this dialog's banner view on the host, which requires
            // the activity to be a Base_Activity; checkBanner then gets that same view.
            AdManagerIronSource.getInstance(activity).checkBanner(((Base_Activity) activity).bannerView, activity);


            // Each id must exist in the given layout, or the setEnabled calls below throw a
            // NullPointerException.
            CustomConstraitLayout constr_day1 =  dialog.findViewById(R.id.constr_day1);
            CustomConstraitLayout constr_day2 =  dialog.findViewById(R.id.constr_day2);
            CustomConstraitLayout constr_day3 =  dialog.findViewById(R.id.constr_day3);
            CustomConstraitLayout constr_day4 =  dialog.findViewById(R.id.constr_day4);
            CustomConstraitLayout constr_day5 =  dialog.findViewById(R.id.constr_day5);
            CustomConstraitLayout constr_day6 =  dialog.findViewById(R.id.constr_day6);
            CustomConstraitLayout constr_day7 =  dialog.findViewById(R.id.constr_day7);



            // A count N from 0 to 6 enables tiles 1 through N+1 and disables the rest, so days = 3
            // enables tiles 1 to 4 and disables 5 to 7; 7 disables all seven; any other value
            // leaves the tiles as inflated.
            switch (days) {
                case 0:
                    constr_day1.setEnabled(true);
                    constr_day2.setEnabled(false);
                    constr_day3.setEnabled(false);
                    constr_day4.setEnabled(false);
                    constr_day5.setEnabled(false);
                    constr_day6.setEnabled(false);
                    constr_day7.setEnabled(false);
                    break;
                case 1:
                    constr_day1.setEnabled(true);
                    constr_day2.setEnabled(true);
                    constr_day3.setEnabled(false);
                    constr_day4.setEnabled(false);
                    constr_day5.setEnabled(false);
                    constr_day6.setEnabled(false);
                    constr_day7.setEnabled(false);
                    break;
                case 2:
                    constr_day1.setEnabled(true);
                    constr_day2.setEnabled(true);
                    constr_day3.setEnabled(true);
                    constr_day4.setEnabled(false);
                    constr_day5.setEnabled(false);
                    constr_day6.setEnabled(false);
                    constr_day7.setEnabled(false);
                    break;
                case 3:
                    constr_day1.setEnabled(true);
                    constr_day2.setEnabled(true);
                    constr_day3.setEnabled(true);
                    constr_day4.setEnabled(true);
                    constr_day5.setEnabled(false);
                    constr_day6.setEnabled(false);
                    constr_day7.setEnabled(false);
                    break;
                case 4:
                    constr_day1.setEnabled(true);
                    constr_day2.setEnabled(true);
                    constr_day3.setEnabled(true);
                    constr_day4.setEnabled(true);
                    constr_day5.setEnabled(true);
                    constr_day6.setEnabled(false);
                    constr_day7.setEnabled(false);
                    break;
                case 5:
                    constr_day1.setEnabled(true);
                    constr_day2.setEnabled(true);
                    constr_day3.setEnabled(true);
                    constr_day4.setEnabled(true);
                    constr_day5.setEnabled(true);
                    constr_day6.setEnabled(true);
                    constr_day7.setEnabled(false);
                    break;
                case 6:
                    constr_day1.setEnabled(true);
                    constr_day2.setEnabled(true);
                    constr_day3.setEnabled(true);
                    constr_day4.setEnabled(true);
                    constr_day5.setEnabled(true);
                    constr_day6.setEnabled(true);
                    constr_day7.setEnabled(true);
                    break;
                case 7:
                    constr_day1.setEnabled(false);
                    constr_day2.setEnabled(false);
                    constr_day3.setEnabled(false);
                    constr_day4.setEnabled(false);
                    constr_day5.setEnabled(false);
                    constr_day6.setEnabled(false);
                    constr_day7.setEnabled(false);
                    break;
                default:
                    break;

            }


            // Declining does not dismiss at once: dismissal is the callback handed to
            // showInterstitial, and a failure there is only logged.
            dialog.findViewById(R.id.no_thanks).setOnClickListener(v ->
            {

                AdManagerIronSource.getInstance(activity).showInterstitial(() ->
                {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        Log.d(TAG,e.toString());
                    }
                },"hide_check_days_dialog","hide_check_days_dialog");
            });

            // Dismisses first, then passes the unchanged day count on; hosts other than
            // GameActivity are cast to Home_Activity, and a failed cast or throwing dayChecked is
            // caught and logged.
            Button checkInBtn =  dialog.findViewById(R.id.checkin_btn);
            checkInBtn.setOnClickListener( v ->
            {
               try{
                    dialog.dismiss();
                    if (activity instanceof GameActivity)
                        ((GameActivity) activity).dayChecked(days);
                    else ((Home_Activity) activity).dayChecked(days);

               }catch (Exception e) {
                   Log.d(TAG,e.toString());
               }
            });


            dialog.show();

        }
        return dialog;
    }

}
