/* Stand-in for Google Play Billing: store catalog from stubs/src/main/resources/billing_catalog.json; every purchase comes back unpaid (not the real SDK) */
package com.android.billingclient.api;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

public class ProductDetails {
    private final String mProductId;
    private final String mType;
    private final PricingPhase mPrice;

    ProductDetails(String productId, String type, long micros, String currency) {
        mProductId = productId;
        mType = type;
        mPrice = new PricingPhase(micros, currency);
    }

    public String getProductId() {
        return mProductId;
    }

    public String getProductType() {
        return mType;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return BillingClient.ProductType.INAPP.equals(mType) ? new OneTimePurchaseOfferDetails(mPrice) : null;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        // Each subscription gets one offer, whose token is the product id plus "-base", and one
        // pricing phase; Play Billing supplies its own tokens and phases.
        return BillingClient.ProductType.SUBS.equals(mType)
                ? Collections.singletonList(new SubscriptionOfferDetails(mProductId + "-base", mPrice)) : null;
    }

    public static class PricingPhase {
        private final long mMicros;
        private final String mCurrency;

        PricingPhase(long micros, String currency) {
            mMicros = micros;
            mCurrency = currency;
        }

        public String getFormattedPrice() {
            // Always formats in US style from the stored micros, so 990000 in USD gives $0.99;
            // Play Billing returns the store's own localized price string.
            NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
            format.setCurrency(Currency.getInstance(mCurrency));
            return format.format(mMicros / 1_000_000.0);
        }

        public long getPriceAmountMicros() {
            return mMicros;
        }

        public String getPriceCurrencyCode() {
            return mCurrency;
        }
    }

    public static class OneTimePurchaseOfferDetails extends PricingPhase {
        OneTimePurchaseOfferDetails(PricingPhase price) {
            super(price.mMicros, price.mCurrency);
        }
    }

    public static class PricingPhases {
        private final List<PricingPhase> mList;

        PricingPhases(PricingPhase phase) {
            mList = Collections.singletonList(phase);
        }

        public List<PricingPhase> getPricingPhaseList() {
            return mList;
        }
    }

    public static class SubscriptionOfferDetails {
        private final String mOfferToken;
        private final PricingPhases mPhases;

        SubscriptionOfferDetails(String offerToken, PricingPhase price) {
            mOfferToken = offerToken;
            mPhases = new PricingPhases(price);
        }

        public String getOfferToken() {
            return mOfferToken;
        }

        public PricingPhases getPricingPhases() {
            return mPhases;
        }
    }
}
