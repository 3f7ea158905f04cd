/* Stand-in for Google Play Billing: store catalog from stubs/src/main/resources/billing_catalog.json; every purchase comes back unpaid (not the real SDK) */
package com.android.billingclient.api;

import java.util.List;

public class QueryProductDetailsParams {
    final List<Product> products;

    private QueryProductDetailsParams(List<Product> products) {
        this.products = products;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private List<Product> mProducts;

        public Builder setProductList(List<Product> products) {
            mProducts = products;
            return this;
        }

        /**
         * Builds with no check on the list, unlike Play Billing, whose builder rejects an empty
         * product list.
         */
        public QueryProductDetailsParams build() {
            return new QueryProductDetailsParams(mProducts);
        }
    }

    public static class Product {
        final String productId;
        final String productType;

        private Product(String productId, String productType) {
            this.productId = productId;
            this.productType = productType;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private String mId;
            private String mType;

            public Builder setProductId(String id) {
                mId = id;
                return this;
            }

            public Builder setProductType(String type) {
                mType = type;
                return this;
            }

            public Product build() {
                return new Product(mId, mType);
            }
        }
    }
}
