/* Stand-in for Google Play Billing: store catalog from stubs/src/main/resources/billing_catalog.json, owned purchases in SharedPreferences; every purchase comes back unpaid (not the real SDK) */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    private final Context mContext;
    private final PurchasesUpdatedListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        mContext = context;
        mListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context mContext;
        private PurchasesUpdatedListener mListener;

        private Builder(Context context) {
            mContext = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Does nothing in this stub; in Play Billing, this call allows pending purchases.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(mContext, mListener);
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        System.out.println("[Billing] startConnection");
        // Reports OK on the next main-looper turn without connecting to anything; the real client
        // binds to the Play Store service and can fail.
        mHandler.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        JSONObject catalog = readCatalog();
        List<ProductDetails> found = new ArrayList<>();
        StringBuilder ids = new StringBuilder();
        for (QueryProductDetailsParams.Product p : params.products) {
            ids.append(' ').append(p.productId);
            JSONObject item = catalog.optJSONObject(p.productId);
            if (item != null && p.productType.equals(item.optString("type"))) {
                found.add(new ProductDetails(p.productId, p.productType, item.optLong("price_micros"), item.optString("currency")));
            }
        }
        System.out.println("[Billing] queryProductDetails" + ids + " -> " + found.size() + " found");
        mHandler.post(() -> listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found));
    }

    /**
     * No purchase screen is shown. The listener always gets USER_CANCELED with a null list even
     * though the call returns OK, while Play Billing opens the Play purchase flow.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        ProductDetails details = params.productDetailsParams.get(0).productDetails;
        BillingResult result = new BillingResult(BillingResponseCode.USER_CANCELED, "not paid");
        System.out.println("[Billing] launchBillingFlow " + details.getProductId() + " " + details.getProductType()
                + " -> not paid");
        mHandler.post(() -> mListener.onPurchasesUpdated(result, null));
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> owned = new ArrayList<>();
        // Owned purchases are read from "type productId orderId" lines in local SharedPreferences,
        // not from Play.
        for (String line : store().getStringSet("owned", new HashSet<>())) {
            String[] p = line.split(" ");
            if (p[0].equals(params.productType)) {
                owned.add(new Purchase(p[2], p[1], p[0]));
            }
        }
        System.out.println("[Billing] queryPurchases " + params.productType + " -> " + owned.size() + " owned");
        mHandler.post(() -> listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), owned));
    }

    private SharedPreferences store() {
        return mContext.getSharedPreferences("billing_stand_in", Context.MODE_PRIVATE);
    }

    private JSONObject readCatalog() {
        try (InputStream in = BillingClient.class.getResourceAsStream("/billing_catalog.json")) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
