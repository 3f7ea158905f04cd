/* Stand-in for the TradPlus test tools (ad inspector) (not the real SDK) */
package com.tradplus.meditaiton.utils;

import android.app.Activity;

public class ImportSDKUtil {
    private static final ImportSDKUtil sInstance = new ImportSDKUtil();

    public static ImportSDKUtil getInstance() {
        return sInstance;
    }

    public void showTestTools(Activity activity, String appId) {
        System.out.println("[TradPlus] showTestTools " + appId + " on " + activity.getClass().getSimpleName());
    }
}
