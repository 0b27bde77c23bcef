/*
 * Stand-in for Google Play Billing (com.android.billingclient.api): there is no store here, so it
 * answers unpaid: the connection succeeds, no product is on sale, no purchase is owned and none
 * ever completes. Only a test may build a Purchase (from its JSON) to act as paid.
 */
package com.android.billingclient.api;

/** What to buy; no purchase can complete here, whatever it names. */
public class BillingFlowParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder setSkuDetails(SkuDetails skuDetails) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
