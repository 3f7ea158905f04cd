/* Stand-in for Google Play Billing: store catalog from stubs/src/main/resources/billing_catalog.json; every purchase comes back unpaid (not the real SDK) */
package com.android.billingclient.api;

public class BillingResult {
    private final int mCode;
    private final String mMessage;

    BillingResult(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public int getResponseCode() {
        return mCode;
    }

    public String getDebugMessage() {
        return mMessage;
    }
}
