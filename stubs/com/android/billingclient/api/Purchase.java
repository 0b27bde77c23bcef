/*
 * Stand-in for Google Play Billing (com.android.billingclient.api): there is no store here, so it
 * answers unpaid: the connection succeeds, no product is on sale, no purchase is owned and none
 * ever completes. Only a test may build a Purchase (from its JSON) to act as paid.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase, read from the store's JSON ("productId"). */
public class Purchase {
    private final JSONObject json;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        json = new JSONObject(jsonPurchaseInfo);
    }

    public String getSku() {
        return json.optString("productId");
    }
}
