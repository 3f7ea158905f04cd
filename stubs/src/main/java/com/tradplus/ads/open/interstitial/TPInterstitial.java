/* Stand-in for the TradPlus SDK: an interstitial unit. A show plays impression and close, then the unit loads
   again (not the real SDK) */
package com.tradplus.ads.open.interstitial;

import android.app.Activity;
import android.content.Context;

import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.common.TPAdUnit;
import com.tradplus.ads.open.LoadAdEveryLayerListener;

public class TPInterstitial {
    private final TPAdUnit mUnit;
    private InterstitialAdListener mListener;
    private LoadAdEveryLayerListener mLayerListener;

    public TPInterstitial(Context context, String unitId) {
        mUnit = new TPAdUnit("TPInterstitial", unitId);
    }

    public void setAdListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    public void setAllAdLoadListener(LoadAdEveryLayerListener listener) {
        mLayerListener = listener;
    }

    public void loadAd() {
        mUnit.load(() -> mLayerListener, info -> {
            if (mListener != null) mListener.onAdLoaded(info);
        }, e -> {
            if (mListener != null) mListener.onAdFailed(e);
        });
    }

    public boolean isReady() {
        return mUnit.isReady();
    }

    public void entryAdScenario(String scene) {
        mUnit.log("entryAdScenario " + scene);
    }

    public void showAd(Activity activity, String scene) {
        TPAdInfo info = mUnit.take("showAd " + scene);
        TPAdUnit.post(() -> {
            if (mListener == null) return;
            if (info == null) {
                mListener.onAdVideoError(new TPAdInfo(), mUnit.noAdError());
                return;
            }
            // All of these callbacks fire back to back in one posted task with no ad ever shown,
            // whereas the real SDK reports the close only when the user dismisses the ad.
            mListener.onAdImpression(info);
            mListener.onAdVideoStart(info);
            mListener.onAdVideoEnd(info);
            mListener.onAdClosed(info);
            loadAd();
        });
    }

    public void onDestroy() {
        mUnit.log("onDestroy");
        mUnit.clear();
        mListener = null;
        mLayerListener = null;
    }
}
