/*
 * Premium purchase screen that shows an image carousel built from a resource array, plus one row
 * each for weekly, monthly, yearly and lifetime plans. Each onStart registers with EventBus and
 * fills the rows from the product list held by SelfBillingClient, and onStop unregisters again.
 * Clicking a row starts a purchase through SelfBillingClient while CurrentPurchase holds nothing;
 * otherwise it opens the thank-you dialog. A Message_Event whose text contains "premium" opens the
 * same dialog and also logs an analytics event, so purchase results reach this screen only while
 * it is started.
 */
package com.torreza.vault.premium;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.SkuDetails;
import com.torreza.vault.R;
import com.torreza.vault.app.MainApp;
import com.torreza.vault.base.Base_Activity;
import com.torreza.vault.dialog.CongratulationsPremiumDialog;
import com.torreza.vault.informarion.Privacy_Policy_Activity;
import com.torreza.vault.utils.Message_Event;
import com.torreza.vault.utils.SharedPref;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * PREMIUM EKRANI
 */
public class Premium_Activity_New extends Base_Activity {
    ImageView img_close;
    TextView year_trial_tv, month_trial_tv, week_trial_tv, life_trial_tv,
            week_price, month_price, year_price, life_price,
            week_tv_month, month_tv_month, year_tv_month, life_time,
            month_tv_month_quantity, year_tv_month_quantity,privacy_policy;
    ConstraintLayout year_premium, month_premium, week_premium, life_premium;
    /**
     * Carousel images filled by load_Premium_Icons; each index matches a carousel page.
     */
    private Drawable[] premium_Icons;

    CarouselView imageSlider;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premuim_new);
        findViews();
    }




    public void findViews() {
        imageSlider = findViewById(R.id.imageSlider);
        img_close = findViewById(R.id.img_close);
        week_price = findViewById(R.id.week_price);
        month_price = findViewById(R.id.month_price);
        year_price = findViewById(R.id.year_price);
        life_price = findViewById(R.id.life_price);
        week_tv_month = findViewById(R.id.week_tv_month);
        month_tv_month = findViewById(R.id.month_tv_month);
        year_tv_month = findViewById(R.id.year_tv_month);
        life_time = findViewById(R.id.life_premium_tv);
        month_tv_month_quantity = findViewById(R.id.month_tv_month_quantity);
        year_tv_month_quantity = findViewById(R.id.year_tv_month_quantity);
        year_premium = findViewById(R.id.year_premium);
        month_premium = findViewById(R.id.month_premium);
        week_premium = findViewById(R.id.week_premium);
        life_premium = findViewById(R.id.life_premium);
        privacy_policy = findViewById(R.id.privacy_policy);
        initSlider();
    }

    /**
     * The carousel calls this for each page position from 0 to premium_Icons.length - 1, the range
     * set by setPageCount.
     */
    ImageListener imageListener = new ImageListener() {
        @Override
        public void setImageForPosition(int position, final ImageView imageView) {


            if (!premium_Icons[position].equals("")) {
                imageView.setImageDrawable(premium_Icons[position]);
            }

        }
    };

    private void initSlider() {
        premium_Icons = load_Premium_Icons();

        // An empty array leaves the carousel with no listener and no page count.
        if (premium_Icons.length > 0) {
            imageSlider = findViewById(R.id.imageSlider);
            imageSlider.setImageListener(imageListener);
            imageSlider.setPageCount(premium_Icons.length);
        }
    }

    private Drawable[] load_Premium_Icons() {
        TypedArray typedArray = getResources()
                .obtainTypedArray(R.array.premium_images);
        // Sized to the resource array; any entry whose resource id is 0 stays null.
        Drawable[] obj = new Drawable[typedArray.length()];
        for (int i = 0; i < typedArray.length(); i++) {
            int id = typedArray.getResourceId(i, 0);
            if (id != 0) {
                obj[i] = ContextCompat.getDrawable(this, id);
            }
        }
        // Releases the TypedArray, so it must not be read after this point.
        typedArray.recycle();

        return obj;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after the back navigation has run; the close button also reaches this through
        // onBackPressed.
        SharedPref.setShowFirstPremium(true);
    }

    /**
     * Sorts each product by its ISO 8601 subscription period: P1W goes to the week row, P1M to
     * month, P1Y to year, and any other value to the lifetime row. If two products share a period,
     * the later one's label wins. The list must not be null; an empty list leaves the price labels
     * unchanged but still attaches the click listeners, which are replaced on every call.
     */
    public void setupPremiumSubscriptions(ArrayList<SkuDetails> premium_coupons) {
        for (SkuDetails premium_item : premium_coupons) {
            if (premium_item.getSubscriptionPeriod().equals("P1W")) {
                week_price.setSelected(true);
                // Example: a stored purchase whose SKU equals this weekly product's SKU shows the
                // subscribed text; a different SKU, or no stored purchase, shows the price.
                if (CurrentPurchase.current_purchase != null) {
                    if (CurrentPurchase.current_purchase.getSku().equals(premium_item.getSku())) {
                        week_price.setText(R.string.subscribed);
                    } else {
                        week_price.setText(premium_item.getPrice());
                    }
                } else {
                    week_price.setText(premium_item.getPrice());
                }
            } else if (premium_item.getSubscriptionPeriod().equals("P1M")) {
                // Fixed quantity labels: 1 for the monthly plan and 12 for the yearly plan.
                month_tv_month_quantity.setText("1");
                month_price.setSelected(true);
                if (CurrentPurchase.current_purchase != null) {
                    if (CurrentPurchase.current_purchase.getSku().equals(premium_item.getSku())) {
                        month_price.setText(R.string.subscribed);
                    } else {
                        month_price.setText(premium_item.getPrice());
                    }
                } else {
                    month_price.setText(premium_item.getPrice());
                }
                month_tv_month.setText(getResources().getString(R.string.month, ""));
            } else if (premium_item.getSubscriptionPeriod().equals("P1Y")) {
                year_tv_month_quantity.setText("12");
                year_price.setSelected(true);
                if (CurrentPurchase.current_purchase != null) {
                    if (CurrentPurchase.current_purchase.getSku().equals(premium_item.getSku())) {
                        year_price.setText(R.string.subscribed);
                    } else {
                        year_price.setText(premium_item.getPrice());
                    }
                } else {
                    year_price.setText(premium_item.getPrice());
                }


                year_tv_month.setText(getResources().getString(R.string.months, ""));
            } else {
                life_price.setSelected(true);
                if (CurrentPurchase.current_purchase != null) {
                    if (CurrentPurchase.current_purchase.getSku().equals(premium_item.getSku())) {
                        life_price.setText(R.string.subscribed);
                    } else {
                        life_price.setText(premium_item.getPrice());
                    }
                } else {
                    life_price.setText(premium_item.getPrice());
                }


            }
        }

        week_premium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While any purchase is stored, every row opens the thank-you dialog instead of
                // starting a purchase, whatever plan the stored one is for.
                if (CurrentPurchase.current_purchase == null) {
                    inappPurchase("week_subsription");
                } else {
                    showThanksDialog("", false);
                }


            }
        });
        month_premium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CurrentPurchase.current_purchase == null) {
                    inappPurchase("month_subsription");
                } else {
                    showThanksDialog("", false);
                }


            }
        });
        year_premium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CurrentPurchase.current_purchase == null) {
                    inappPurchase("year_subscription");
                } else {
                    showThanksDialog("", false);
                }

            }
        });
        life_premium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CurrentPurchase.current_purchase == null) {
                    // The lifetime plan calls launchInapPurchase directly, not inappPurchase,
                    // which would go through launchSubscriptions.
                    SelfBillingClient.getInstance().launchInapPurchase("life_subscription", Premium_Activity_New.this);
                } else {
                    showThanksDialog("", false);
                }

            }
        });
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onBackPressed has already set the flag; finish then closes the screen.
                onBackPressed();
                finish();
            }
        });

privacy_policy.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        startActivity(new Intent(Premium_Activity_New.this, Privacy_Policy_Activity.class));
    }
});
    }

    @Override
    protected void onStart() {
        super.onStart();
        // EventBus throws if the same subscriber is registered twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Runs on every start, so the prices and subscribed labels reflect the product list and
        // CurrentPurchase as they are at that moment.
        setupPremiumSubscriptions(SelfBillingClient.getInstance().skuDetailsArrayList);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Once unregistered, events posted while the screen is stopped are not delivered here.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    /**
     * Passes the product id unchanged to launchSubscriptions, together with this activity.
     */
    public void inappPurchase(String coupon) {
        SelfBillingClient.getInstance().launchSubscriptions(coupon, this);
    }

    @Subscribe
    public void onEvent(Message_Event event) {
        // String.valueOf turns a null message into "null", which does not contain "premium", so
        // such events are ignored.
        if (String.valueOf(event.message).contains("premium")) {
            // The whole message text is passed as the sku and is logged as the item name.
            showThanksDialog(String.valueOf(event.message), true);
        }

    }

    @Override
    public void showThanksDialog(String sku, boolean callAnalytics) {
        // Only the event path passes true; row clicks pass false and log nothing. The logged event
        // is PREMIUM_ACCOUNT with a fixed item id of "1".
        if (callAnalytics) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "1");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, sku);
            MainApp.mFirebaseAnalytics.logEvent("PREMIUM_ACCOUNT", bundle);
        }
        // Both paths show the same dialog, under the tag dialogWarning.
        CongratulationsPremiumDialog.newInstance(R.layout.dialog_thanks_for_premium,this).show(getSupportFragmentManager(), "dialogWarning");


    }


}
