package com.android.billingclient.api;

import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Test only: plays the store's answer to a paid purchase, which the billing stand-in never gives. The purchase is
 * recorded where the stand-in keeps the account's purchases, then reported to the app's listener.
 */
public class PaidPurchase {
    public static void Buy(Context context, PurchasesUpdatedListener listener, String productId, String type) {
        Purchase purchase = new Purchase("GPA.paid-" + productId, productId, type);
        Set<String> owned = new HashSet<>(context.getSharedPreferences("billing_stand_in", Context.MODE_PRIVATE)
                .getStringSet("owned", new HashSet<>()));
        owned.add(type + " " + productId + " " + purchase.getOrderId());
        context.getSharedPreferences("billing_stand_in", Context.MODE_PRIVATE).edit().putStringSet("owned", owned).commit();
        listener.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK, ""),
                Collections.singletonList(purchase));
    }
}
