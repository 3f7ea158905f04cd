/* Stand-in for the TradPlus SDK: native-ad callbacks (not the real SDK) */
package com.tradplus.ads.open.nativead;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;

/**
 * Every callback has an empty body, so a subclass overrides only those it needs.
 */
public class NativeAdListener {
    public void onAdLoaded(TPAdInfo info, TPBaseAd ad) {
    }

    public void onAdLoadFailed(TPAdError error) {
    }

    public void onAdImpression(TPAdInfo info) {
    }

    public void onAdShowFailed(TPAdError error, TPAdInfo info) {
    }

    public void onAdClicked(TPAdInfo info) {
    }

    public void onAdClosed(TPAdInfo info) {
    }
}
