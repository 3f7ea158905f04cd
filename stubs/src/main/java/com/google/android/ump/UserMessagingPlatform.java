/* Stand-in for the Google User Messaging Platform (consent SDK): status kept in SharedPreferences; the consent form is answered by accepting (not the real SDK) */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentInformation info = new ConsentInformation(activity);
        if (info.status() == ConsentInformation.ConsentStatus.REQUIRED) {
            info.setStatus(ConsentInformation.ConsentStatus.OBTAINED);
            System.out.println("[Consent] consent form shown -> accepted");
        } else {
            System.out.println("[Consent] consent form not required");
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
    }
}
