/*
 * One shared instance owns one BillingClient. startConnection connects it and, once the store
 * answers OK, reloads the offer list and asks for owned subscriptions and one-time purchases, all
 * four asynchronously. launch can only start a purchase for an offer already in
 * skuDetailsArrayList, so buying works only after those queries have answered. Owned and new
 * purchases are written to CurrentPurchase.current_purchase, which holds a single purchase, so the
 * latest to arrive wins.
 */
package com.torreza.vault.premium;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.torreza.vault.utils.Message_Event;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's store connection: loads the offers the premium screens show, restores what the user
 * owns into CurrentPurchase, and reports a new purchase to the screens with a "premium_<sku>"
 * Message_Event.
 */
public class SelfBillingClient implements PurchasesUpdatedListener {

    /**
     * Product ids sent to the store exactly as written; launch matches a requested sku against the
     * ids the store returns for these.
     */
    private static final List<String> SUBSCRIPTIONS = Arrays.asList("week_subsription", "month_subsription", "year_subscription");
    private static final List<String> IN_APP = Arrays.asList("life_subscription");

    private static SelfBillingClient instance;
    private BillingClient billingClient;
    /**
     * Public, so other classes can read the loaded offers; only the detail queries add to it.
     */
    public ArrayList<SkuDetails> skuDetailsArrayList = new ArrayList<>();

    public static synchronized SelfBillingClient getInstance() {
        if (instance == null) {
            instance = new SelfBillingClient();
        }
        return instance;
    }

    public void startConnection(Context context) {
        // The client is built once, with this object as its purchase listener; later calls only
        // reconnect it.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // Cleared before re-querying so that a reconnect does not list every offer
                    // twice.
                    skuDetailsArrayList.clear();
                    querySkuDetails(BillingClient.SkuType.SUBS, SUBSCRIPTIONS);
                    querySkuDetails(BillingClient.SkuType.INAPP, IN_APP);
                    queryPurchases(BillingClient.SkuType.SUBS);
                    queryPurchases(BillingClient.SkuType.INAPP);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    private void querySkuDetails(String type, List<String> skus) {
        billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skus).setType(type).build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                            // The subscription and in-app answers both add here, in whatever order
                            // they return.
                            skuDetailsArrayList.addAll(list);
                        }
                    }
                });
    }

    private void queryPurchases(String type) {
        billingClient.queryPurchasesAsync(type, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null && !purchases.isEmpty()) {
                    // Only the first purchase in the list is kept; if both types are owned,
                    // whichever query answers last decides the value.
                    CurrentPurchase.current_purchase = purchases.get(0);
                }
            }
        });
    }

    /**
     * Both entry points take the same path; the purchase type comes from the stored SkuDetails.
     */
    public void launchSubscriptions(String sku, Activity activity) {
        launch(sku, activity);
    }

    public void launchInapPurchase(String sku, Activity activity) {
        launch(sku, activity);
    }

    private void launch(String sku, Activity activity) {
        // An sku not in the list, for example before the queries have answered, starts nothing and
        // reports nothing.
        for (SkuDetails details : skuDetailsArrayList) {
            if (details.getSku().equals(sku)) {
                billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(details).build());
                return;
            }
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Cancelled or failed flows come with a non-OK code and post nothing.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            // Each purchase overwrites the current one, so after a batch the last remains, and
            // each still posts its own event, e.g. "premium_year_subscription".
            for (Purchase purchase : purchases) {
                CurrentPurchase.current_purchase = purchase;
                EventBus.getDefault().post(new Message_Event("premium_" + purchase.getSku()));
            }
        }
    }
}
