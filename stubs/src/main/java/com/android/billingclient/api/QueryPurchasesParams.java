/* Stand-in for Google Play Billing: store catalog from stubs/src/main/resources/billing_catalog.json; every purchase comes back unpaid (not the real SDK) */
package com.android.billingclient.api;

public class QueryPurchasesParams {
    final String productType;

    private QueryPurchasesParams(String productType) {
        this.productType = productType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String mType;

        public Builder setProductType(String type) {
            mType = type;
            return this;
        }

        public QueryPurchasesParams build() {
            return new QueryPurchasesParams(mType);
        }
    }
}
