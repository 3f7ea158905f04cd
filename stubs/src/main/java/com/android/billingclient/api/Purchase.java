/* Stand-in for Google Play Billing: store catalog from stubs/src/main/resources/billing_catalog.json; every purchase comes back unpaid (not the real SDK) */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final String mOrderId;
    private final String mProductId;
    final String type;

    Purchase(String orderId, String productId, String type) {
        mOrderId = orderId;
        mProductId = productId;
        this.type = type;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public List<String> getProducts() {
        return Collections.singletonList(mProductId);
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }
}
