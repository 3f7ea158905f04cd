/* Stand-in for the TradPlus SDK: a rewarded ad unit. A show plays impression, reward and close, then the unit
   loads again (not the real SDK) */
package com.tradplus.ads.open.reward;

import android.app.Activity;
import android.content.Context;

import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.common.TPAdUnit;
import com.tradplus.ads.open.LoadAdEveryLayerListener;

public class TPReward {
    private final TPAdUnit mUnit;
    private RewardAdListener mListener;
    private LoadAdEveryLayerListener mLayerListener;

    public TPReward(Context context, String unitId) {
        mUnit = new TPAdUnit("TPReward", unitId);
    }

    public void setAdListener(RewardAdListener listener) {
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
            // Reward and close fire back to back in one posted task with nothing shown, whereas
            // the real SDK grants the reward after the video plays and closes when the user
            // dismisses the ad.
            mListener.onAdImpression(info);
            mListener.onAdVideoStart(info);
            mListener.onAdReward(info);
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
