/*
 * Static slot for the current purchase; null means none is stored.
 */
package com.torreza.vault.premium;

import com.android.billingclient.api.Purchase;

public class CurrentPurchase {

    public  static Purchase current_purchase;
}
