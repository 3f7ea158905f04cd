/*
 * Connects Google Play Billing to the game through a single instance whose pay library index is 1.
 * Init reads the Products config and connects. On a successful setup, QueryProducts maps each
 * productId to its numeric config key, caches the product details and reports them to the
 * PayListener. Purchase finds the cached details by id and type, records mPayingId and launches
 * the flow, and onPurchasesUpdated reports the outcome for that id. CheckSubscribeState reports an
 * owned subscription. SetListener must be called before any result arrives, because every report
 * goes through mListener.
 */
package com.nf.pay;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.nf.entry.GameEntry;
import com.nf.util.NFDebug;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Google Play billing for the products of config key "Products" (id -> productId and type inapp/subs).
 */
public class GooglePayService extends PayBase implements PurchasesUpdatedListener {
    private static final String TAG = "nf_google_pay_lib";
    private static GooglePayService instance;
    private static PayListener mListener;

    private JSONObject mProducts;
    private BillingClient mBillingClient;
    /**
     * Maps productId to product details; only the query callback fills it, so a product can be
     * bought only after this connection's query has returned.
     */
    private final Map<String, ProductDetails> mDetails = new HashMap<>();
    /**
     * Maps productId to its numeric config key, for example "12" to 12, so results carry the
     * game's id.
     */
    private final Map<String, Integer> mIds = new HashMap<>();
    /**
     * Holds the id of the last launched flow; onPurchasesUpdated credits whatever result arrives
     * to this id, so only one purchase is tracked at a time.
     */
    private int mPayingId;

    public static GooglePayService getInstance() {
        if (instance == null) {
            instance = new GooglePayService();
            instance.mPayLibIdx = 1;
        }
        return instance;
    }

    public static void SetListener(PayListener listener) {
        mListener = listener;
    }

    public static void InitActivity(Activity activity) {
        getInstance().Init(activity);
    }

    @Override
    public void Init(Activity activity) {
        super.Init(activity);
        GameEntry.Adapter().AddAdapters(TAG, this);
        mProducts = GameEntry.ConfigService().GetConfig().getJSONObject("Products");
        // Emptied before reconnecting, so details from an earlier connection are not reused.
        mDetails.clear();
        mBillingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                // Products are queried only on an OK setup; on failure or disconnect nothing
                // retries, so later purchases find no details and report ITEM_UNAVAILABLE.
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    QueryProducts();
                } else {
                    NFDebug.LogE(TAG, "billing setup failed: " + result.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                NFDebug.LogW(TAG, "billing service disconnected");
            }
        });
    }

    private void QueryProducts() {
        List<QueryProductDetailsParams.Product> list = new ArrayList<>();
        for (String key : mProducts.keySet()) {
            JSONObject product = mProducts.getJSONObject(key);
            // Config keys must be numeric strings, because Integer.parseInt throws on anything
            // else.
            mIds.put(product.getString("productId"), Integer.parseInt(key));
            list.add(QueryProductDetailsParams.Product.newBuilder().setProductId(product.getString("productId"))
                    .setProductType(product.getString("type")).build());
        }
        mBillingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(list).build(),
                (result, detailsList) -> {
                    NFPayList payList = NFPayList.Create();
                    for (ProductDetails details : detailsList) {
                        mDetails.put(details.getProductId(), details);
                        payList.payDatas.add(CreateData(details));
                    }
                    // The list is recycled as soon as the listener returns, and its Clear recycles
                    // each NFPayData too, so the listener must not keep references to them.
                    mListener.OnPaymentDataList(payList);
                    payList.ToRecycle();
                });
    }

    private NFPayData CreateData(ProductDetails details) {
        NFPayData data = NFPayData.Create(mIds.get(details.getProductId()), details.getProductId(), details.getProductType());
        // A subscription is priced from the first phase of its first offer, which may be a trial
        // phase; an in-app product uses its one-time offer price.
        ProductDetails.PricingPhase price = BillingClient.ProductType.SUBS.equals(details.getProductType())
                ? details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0)
                : details.getOneTimePurchaseOfferDetails();
        data.price = price.getFormattedPrice();
        // The amount is in micros, for example 1990000 for a price of 1.99.
        data.priceAmountMicros = price.getPriceAmountMicros();
        data.currencyCode = price.getPriceCurrencyCode();
        return data;
    }

    @Override
    public void PurchaseInApp(int id) {
        Purchase(id, BillingClient.ProductType.INAPP);
    }

    @Override
    public void PurchaseSubs(int id) {
        Purchase(id, BillingClient.ProductType.SUBS);
    }

    @Override
    public void PurchaseInAppOrSubs(int id) {
        JSONObject product = mProducts.getJSONObject(String.valueOf(id));
        // An id missing from the config passes an empty type, which makes Purchase report the item
        // as unavailable.
        Purchase(id, product == null ? "" : product.getString("type"));
    }

    private void Purchase(int id, String type) {
        JSONObject product = mProducts.getJSONObject(String.valueOf(id));
        // Details are null when the id is unknown, when the type doesn't match (for example
        // PurchaseSubs on an inapp product), or when the query didn't return the product.
        ProductDetails details = product == null || !type.equals(product.getString("type"))
                ? null : mDetails.get(product.getString("productId"));
        if (details == null) {
            NFDebug.LogE(TAG, "no " + type + " product for id " + id);
            NFPayData data = NFPayData.Create(id, "", type);
            data.status = BillingClient.BillingResponseCode.ITEM_UNAVAILABLE;
            ReturnData(data);
            return;
        }
        BillingFlowParams.ProductDetailsParams.Builder params =
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details);
        // A subscription flow needs an offer token, so the first offer's token is used.
        if (details.getSubscriptionOfferDetails() != null) {
            params.setOfferToken(details.getSubscriptionOfferDetails().get(0).getOfferToken());
        }
        // The id is stored before the launch, so that onPurchasesUpdated can find which product
        // the result belongs to.
        mPayingId = id;
        BillingResult result = mBillingClient.launchBillingFlow(mActivity, BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(params.build())).build());
        NFDebug.LogD(TAG, "launchBillingFlow " + details.getProductId() + " -> " + result.getResponseCode());
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // The product is found through mPayingId, not through the purchases passed in.
        ProductDetails details = mDetails.get(mProducts.getJSONObject(String.valueOf(mPayingId)).getString("productId"));
        NFPayData data = CreateData(details);
        data.status = result.getResponseCode();
        // isPurchased becomes true only for an OK result whose purchased-state purchase includes
        // this product; a pending or cancelled purchase reports its status with isPurchased false.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getProducts().contains(details.getProductId())
                        && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    data.isPurchased = true;
                    data.orderId = purchase.getOrderId();
                }
            }
        }
        ReturnData(data);
    }

    private void ReturnData(NFPayData data) {
        // The data is recycled as soon as the listener returns, so the listener must copy anything
        // it keeps.
        mListener.OnPaymentReturnData(data);
        data.ToRecycle();
    }

    @Override
    public void CheckSubscribeState() {
        mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS).build(), (result, purchases) -> {
            // The report keeps id 0 and an empty productId when no subscription is in the
            // purchased state.
            NFPayData data = NFPayData.Create(0, "", BillingClient.ProductType.SUBS);
            data.status = result.getResponseCode();
            // When several subscriptions are purchased, the last one in the list decides the
            // report.
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    data.isPurchased = true;
                    data.productId = purchase.getProducts().get(0);
                    // The id falls back to 0 when the subscription's productId is not in the
                    // config.
                    data.id = mIds.getOrDefault(data.productId, 0);
                    data.orderId = purchase.getOrderId();
                }
            }
            mListener.OnRecheckReturnData(data);
            data.ToRecycle();
        });
    }
}
