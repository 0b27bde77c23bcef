/*
 * Stand-in for Google Play Billing (com.android.billingclient.api): there is no store here, so it
 * answers unpaid: the connection succeeds, no product is on sale, no purchase is owned and none
 * ever completes. Only a test may build a Purchase (from its JSON) to act as paid.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class BillingClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    BillingClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Answers OK (on the main thread, as the store's replies come). */
    public void startConnection(final BillingClientStateListener listener) {
        ready = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    /** No product is on sale: OK with an empty list. */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), new ArrayList<SkuDetails>());
            }
        });
    }

    /** Nothing was ever bought: OK with an empty list. */
    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), new ArrayList<Purchase>());
            }
        });
    }

    /** No purchase can complete here. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        return new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "no store on this device");
    }

    /** The purchases listener is taken and never called: no purchase completes here. */
    public static final class Builder {
        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }
}
