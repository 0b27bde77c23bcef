/*
 * Stand-in for Google Play Billing (com.android.billingclient.api): there is no store here, so it
 * answers unpaid: the connection succeeds, no product is on sale, no purchase is owned and none
 * ever completes. Only a test may build a Purchase (from its JSON) to act as paid.
 */
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
