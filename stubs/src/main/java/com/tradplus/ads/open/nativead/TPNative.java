/* Stand-in for the TradPlus SDK: a native unit. A show inflates the given layout into the container and reports
   the impression (not the real SDK) */
package com.tradplus.ads.open.nativead;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.base.common.TPAdUnit;
import com.tradplus.ads.open.LoadAdEveryLayerListener;

public class TPNative {
    private final TPAdUnit mUnit;
    private NativeAdListener mListener;
    private LoadAdEveryLayerListener mLayerListener;
    private ViewGroup mContainer;
    private View mAdView;

    public TPNative(Context context, String unitId) {
        mUnit = new TPAdUnit("TPNative", unitId);
    }

    public void setAdListener(NativeAdListener listener) {
        mListener = listener;
    }

    public void setAllAdLoadListener(LoadAdEveryLayerListener listener) {
        mLayerListener = listener;
    }

    public void loadAd() {
        mUnit.load(() -> mLayerListener, info -> {
            if (mListener != null) mListener.onAdLoaded(info, new TPBaseAd());
        }, e -> {
            if (mListener != null) mListener.onAdLoadFailed(e);
        });
    }

    public boolean isReady() {
        return mUnit.isReady();
    }

    public void entryAdScenario(String scene) {
        mUnit.log("entryAdScenario " + scene);
    }

    public void showAd(ViewGroup container, int layoutId) {
        TPAdInfo info = mUnit.take("showAd");
        if (info == null) {
            TPAdUnit.post(() -> {
                if (mListener != null) mListener.onAdShowFailed(mUnit.noAdError(), new TPAdInfo());
            });
            return;
        }
        container.removeAllViews();
        mContainer = container;
        // The layout is inflated with no ad content bound to its views, whereas the real SDK fills
        // the layout's asset views from the loaded native ad.
        mAdView = LayoutInflater.from(container.getContext()).inflate(layoutId, container, false);
        container.addView(mAdView);
        TPAdUnit.post(() -> {
            if (mListener != null) mListener.onAdImpression(info);
        });
    }

    public void onDestroy() {
        mUnit.log("onDestroy");
        if (mContainer != null) {
            mContainer.removeView(mAdView);
            mContainer = null;
        }
        mUnit.clear();
    }
}
