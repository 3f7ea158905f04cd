/* Stand-in for the Google User Messaging Platform (consent SDK): status kept in SharedPreferences; the consent form is answered by accepting (not the real SDK) */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    public static final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    private final SharedPreferences mPrefs;

    ConsentInformation(Context context) {
        mPrefs = context.getSharedPreferences("ump_stand_in", Context.MODE_PRIVATE);
    }

    int status() {
        return mPrefs.getInt("status", ConsentStatus.UNKNOWN);
    }

    void setStatus(int status) {
        mPrefs.edit().putInt("status", status).commit();
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
        // Only the debug geography decides here, and anything but EEA gives NOT_REQUIRED, while
        // the real SDK asks its server about the device's region; failure is never reported.
        boolean eea = params.debugGeography == ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA;
        if (!eea) {
            setStatus(ConsentStatus.NOT_REQUIRED);
        } else if (status() != ConsentStatus.OBTAINED) {
            setStatus(ConsentStatus.REQUIRED);
        }
        System.out.println("[Consent] requestConsentInfoUpdate geography=" + params.debugGeography + " -> status " + status());
        new Handler(Looper.getMainLooper()).post(success::onConsentInfoUpdateSuccess);
    }

    public int getConsentStatus() {
        System.out.println("[Consent] getConsentStatus -> " + status());
        return status();
    }

    public void reset() {
        setStatus(ConsentStatus.UNKNOWN);
        System.out.println("[Consent] reset");
    }
}
