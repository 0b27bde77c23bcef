/*
 * Builds a full-screen paywall that lists the store's subscription and lifetime prices, lets the
 * user start a purchase, and holds back the close button during a countdown. onCreateDialog
 * inflates the layout, then findViews binds every price row and starts the benefit-image carousel,
 * and only after that does setupPremiumSubscriptions fill the rows from SelfBillingClient's cached
 * SKU details and attach the click handlers. A current purchase, read from CurrentPurchase, turns
 * matching rows into a subscribed label and turns taps into a thank-you dialog instead of a new
 * purchase. The activity comes only from newInstance's static field; there is no getActivity()
 * fallback here.
 */
package com.torreza.vault.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.android.billingclient.api.SkuDetails;
import com.torreza.vault.R;
import com.torreza.vault.app.MainApp;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.home.Home_Activity;
import com.torreza.vault.informarion.Privacy_Policy_Activity;
import com.torreza.vault.premium.CurrentPurchase;
import com.torreza.vault.premium.SelfBillingClient;
import com.torreza.vault.utils.AnimationUtils;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageListener;

import java.util.ArrayList;

public class PremiumDialogNew extends DialogFragment {

    String TAG = PremiumDialogNew.class.getCanonicalName();
    /**
     * Static and shared by all instances; findViews, the price labels and every purchase call use
     * it, so newInstance must have been given a non-null activity.
     */
    static Activity activity;
    Dialog dialog;
    TextView week_price, month_price, year_price, life_price, month_tv_month, year_tv_month, life_time, month_tv_month_quantity, year_tv_month_quantity, privacy_policy;
    CarouselView imageSlider;
    View shine;
    /**
     * Filled by load_Benefits_Icons; its length becomes the carousel's page count.
     */
    Drawable[] premium_Icons;
    ConstraintLayout week_premium, month_premium, year_premium, life_premium;

    public static PremiumDialogNew newInstance(int layout, Activity act) {
        PremiumDialogNew ndFragment = new PremiumDialogNew();
        Bundle args = new Bundle();
        args.putInt("layout", layout);
        activity = act;
        ndFragment.setArguments(args);
        return ndFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments nothing is built and the unset dialog field is returned.
        if (getArguments() != null) {
            int layout = getArguments().getInt("layout", 0);
            dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(layout);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                setStyle(DialogFragment.STYLE_NORMAL, R.style.FullscreenDialogTheme);
                // Unlike the sibling dialogs, the window fills both width and height.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                dialog.getWindow().getAttributes().windowAnimations = R.style.SlidingDialogAnimation;
            }
            // Must run before setupPremiumSubscriptions, which writes into the views bound here.
            findViews(dialog);
            // Reads the shared list as it stands at this moment; an empty list leads to a billing
            // reconnect and a toast instead of priced rows.
            setupPremiumSubscriptions(SelfBillingClient.getInstance().skuDetailsArrayList);
            ImageView imgClose = dialog.findViewById(R.id.img_close);
            ConstraintLayout constr_seconds = dialog.findViewById(R.id.constr_seconds);
            ConstraintLayout close_constr = dialog.findViewById(R.id.close);
            TextView text_seconds = dialog.findViewById(R.id.text_seconds);
            // the close button stays disabled for the first five seconds
            new CountDownTimer(5 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    imgClose.setEnabled(false);
                    text_seconds.setText(String.valueOf(millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    // When the countdown ends the seconds badge is hidden and the close container
                    // is shown in its place.
                    constr_seconds.setVisibility(View.GONE);
                    close_constr.setVisibility(View.VISIBLE);
                    imgClose.setEnabled(true);
                }
            }.start();
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A failure to dismiss is only logged.
                        dialog.dismiss();
                    } catch (Exception e) {
                        Log.d(TAG, e.toString());
                    }
                }
            });
            dialog.show();
        }
        return dialog;
    }

    /**
     * Binds the fields the price setup uses, starts the shine animation on the stored activity and
     * builds the carousel.
     */
    public void findViews(Dialog dialog) {
        imageSlider = dialog.findViewById(R.id.imageSlider);
        week_price = dialog.findViewById(R.id.week_price);
        week_premium = dialog.findViewById(R.id.week_premium);
        month_price = dialog.findViewById(R.id.month_price);
        year_price = dialog.findViewById(R.id.year_price);
        life_price = dialog.findViewById(R.id.life_price);
        month_tv_month = dialog.findViewById(R.id.month_tv_month);
        year_tv_month = dialog.findViewById(R.id.year_tv_month);
        life_time = dialog.findViewById(R.id.life_premium_tv);
        month_tv_month_quantity = dialog.findViewById(R.id.month_tv_month_quantity);
        year_tv_month_quantity = dialog.findViewById(R.id.year_tv_month_quantity);
        year_premium = dialog.findViewById(R.id.year_premium);
        month_premium = dialog.findViewById(R.id.month_premium);
        life_premium = dialog.findViewById(R.id.life_premium);
        privacy_policy = dialog.findViewById(R.id.privacy_policy);
        shine = dialog.findViewById(R.id.shine);
        AnimationUtils.getInstance().shineAnimation(shine, activity);

        initSlider();
    }


    /**
     * The carousel is only set up when the image array has at least one entry; with none, it gets
     * no listener and no page count.
     */
    private void initSlider() {
        premium_Icons = load_Benefits_Icons();
        if (premium_Icons.length > 0) {
            imageSlider = dialog.findViewById(R.id.imageSlider);
            imageSlider.setImageListener(imageListener);
            imageSlider.setPageCount(premium_Icons.length);
        }
    }

    /**
     * The carousel asks for each page from 0 to page count minus one and gets the drawable at that
     * index.
     */
    ImageListener imageListener = new ImageListener() {
        @Override
        public void setImageForPosition(int position, final ImageView imageView) {
            if (!premium_Icons[position].equals("")) {
                imageView.setImageDrawable(premium_Icons[position]);
            }
        }
    };

    /**
     * Each SKU is sorted into a row by its ISO 8601 subscription period: P1W to the weekly row,
     * P1M to the monthly row with quantity 1, P1Y to the yearly row with quantity 12, and any
     * other period to the lifetime row. If two SKUs share a period, the later one's text wins.
     */
    public void setupPremiumSubscriptions(ArrayList<SkuDetails> premium_coupons) {
        if (!(premium_coupons.size() == 0)) {
            for (SkuDetails premius : premium_coupons) {
                if (premius.getSubscriptionPeriod().equals("P1W")) {
                    week_price.setSelected(true);
                    // The row reads subscribed only when the active purchase has this exact SKU;
                    // otherwise the store's formatted price is shown.
                    if (CurrentPurchase.current_purchase != null && CurrentPurchase.current_purchase.getSku().equals(premius.getSku())) {
                        week_price.setText(R.string.subscribed);
                    } else {
                        week_price.setText(premius.getPrice());
                    }
                } else if (premius.getSubscriptionPeriod().equals("P1M")) {
                    month_tv_month_quantity.setText("1");
                    month_price.setSelected(true);
                    if (CurrentPurchase.current_purchase != null && CurrentPurchase.current_purchase.getSku().equals(premius.getSku())) {
                        month_price.setText(activity.getString(R.string.subscribed));
                    } else {
                        month_price.setText(premius.getPrice());
                    }
                    month_tv_month.setText(activity.getString(R.string.month, ""));
                } else if (premius.getSubscriptionPeriod().equals("P1Y")) {
                    year_tv_month_quantity.setText("12");
                    year_price.setSelected(true);
                    if (CurrentPurchase.current_purchase != null && CurrentPurchase.current_purchase.getSku().equals(premius.getSku())) {
                        year_price.setText(activity.getString(R.string.subscribed));
                    } else {
                        year_price.setText(premius.getPrice());
                    }
                    year_tv_month.setText(activity.getString(R.string.months, ""));
                } else {
                    life_price.setSelected(true);
                    if (CurrentPurchase.current_purchase != null && CurrentPurchase.current_purchase.getSku().equals(premius.getSku())) {
                        life_price.setText(activity.getString(R.string.subscribed));
                    } else {
                        life_price.setText(premius.getPrice());
                    }
                }
            }
            // Listeners are only attached when SKU details exist, so on the empty path the rows
            // stay inert.
            week_premium.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no active purchase the tap starts the weekly subscription flow by SKU
                    // name. Otherwise a thank-you dialog appears only when the activity is a
                    // Home_Activity, and on any other activity the tap does nothing; the other
                    // rows follow the same rule.
                    if (CurrentPurchase.current_purchase == null) {
                        inappPurchase("week_subsription");
                    } else {
                        if (activity instanceof Home_Activity) {
                            ((Base_Activity) activity).showThanksDialog("", false);
                        }
                    }
                }
            });
            month_premium.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CurrentPurchase.current_purchase == null) {
                        inappPurchase("month_subsription");
                    } else {
                        if (activity instanceof Home_Activity) {
                            ((Base_Activity) activity).showThanksDialog("", false);
                        }
                    }
                }
            });
            year_premium.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CurrentPurchase.current_purchase == null) {
                        inappPurchase("year_subscription");
                    } else {
                        if (activity instanceof Home_Activity) {
                            ((Base_Activity) activity).showThanksDialog("", false);
                        }
                    }
                }
            });
            life_premium.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CurrentPurchase.current_purchase == null) {
                        // The lifetime row alone uses the one-time in-app purchase call rather
                        // than launchSubscriptions.
                        SelfBillingClient.getInstance().launchInapPurchase("life_subscription", activity);
                    } else {
                        if (activity instanceof Home_Activity) {
                            ((Base_Activity) activity).showThanksDialog("", false);
                        }
                    }
                }
            });
            privacy_policy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(new Intent(activity, Privacy_Policy_Activity.class));
                }
            });
        } else {
            // Starts a new billing connection and tells the user to reload; this dialog is not
            // refilled afterwards.
            MainApp.getInstance().setupBillingConnection();
            Toast.makeText(requireContext(), getText(R.string.something_went_wrong_reload), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts a subscription purchase for the given SKU on the stored activity.
     */
    public void inappPurchase(String coupon_sku) {
        SelfBillingClient.getInstance().launchSubscriptions(coupon_sku, activity);
    }

    /**
     * Resolves each entry of the premium_images array to a drawable; entries that are not resource
     * references (id 0) stay null, and the result always has the typed array's length.
     */
    private Drawable[] load_Benefits_Icons() {
        TypedArray myArray = getResources().obtainTypedArray(R.array.premium_images);
        Drawable[] icons = new Drawable[myArray.length()];
        for (int i = 0; i < myArray.length(); i++) {
            int resourceId = myArray.getResourceId(i, 0);
            if (resourceId != 0) {
                icons[i] = ContextCompat.getDrawable(activity, resourceId);
            }
        }
        // A TypedArray must be recycled once read, and no reads may follow this.
        myArray.recycle();
        return icons;
    }

}
