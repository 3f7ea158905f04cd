/* Stand-in for the TradPlus SDK: start-up; init succeeds (on the main looper) for a non-empty app id (not the real SDK) */
package com.tradplus.ads.open;

import android.content.Context;

import com.tradplus.ads.base.common.TPAdUnit;

public class TradPlusSdk {
    private static TradPlusInitListener sListener;

    public interface TradPlusInitListener {
        void onInitSuccess();
    }

    public static void setTradPlusInitListener(TradPlusInitListener listener) {
        sListener = listener;
    }

    public static void initSdk(Context context, String appId) {
        boolean ok = appId != null && !appId.isEmpty();
        System.out.println("[TradPlus] initSdk " + appId + (ok ? "" : " -> no app id, not started"));
        if (ok && sListener != null) {
            TPAdUnit.post(sListener::onInitSuccess);
        }
    }

    public static void setDebugMode(boolean debug) {
        System.out.println("[TradPlus] setDebugMode " + debug);
    }
}
