/*
 * Stand-in for Google Play Billing (com.android.billingclient.api): there is no store here, so it
 * answers unpaid: the connection succeeds, no product is on sale, no purchase is owned and none
 * ever completes. Only a test may build a Purchase (from its JSON) to act as paid.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/** A product on sale, read from the store's JSON ("productId", "price", "subscriptionPeriod"). */
public class SkuDetails {
    private final JSONObject json;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        json = new JSONObject(jsonSkuDetails);
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getPrice() {
        return json.optString("price");
    }

    public String getSubscriptionPeriod() {
        return json.optString("subscriptionPeriod");
    }
}
