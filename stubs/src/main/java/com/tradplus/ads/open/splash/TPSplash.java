/* Stand-in for the TradPlus SDK: a splash unit; a show reports the impression and then the close (not the real SDK) */
package com.tradplus.ads.open.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.base.common.TPAdUnit;

import java.util.Map;

public class TPSplash {
    private final TPAdUnit mUnit;
    private SplashAdListener mListener;

    public TPSplash(Context context, String unitId) {
        mUnit = new TPAdUnit("TPSplash", unitId);
    }

    public void setCustomParams(Map<String, Object> params) {
        mUnit.log("setCustomParams " + params);
    }

    public void setAdListener(SplashAdListener listener) {
        mListener = listener;
    }

    public void loadAd(ViewGroup container) {
        mUnit.clear();
        TPAdInfo info = mUnit.load();
        TPAdUnit.post(() -> {
            if (mListener == null) return;
            if (info == null) {
                mListener.onAdLoadFailed(mUnit.emptyUnitIdError());
            } else {
                mListener.onAdLoaded(info, new TPBaseAd());
            }
        });
    }

    public boolean isReady() {
        return mUnit.isReady();
    }

    public void showAd() {
        TPAdInfo info = mUnit.take("showAd");
        TPAdUnit.post(() -> {
            if (mListener == null) return;
            if (info == null) {
                mListener.onAdShowFailed(new TPAdInfo(), mUnit.noAdError());
                return;
            }
            // The close follows the impression at once here, whereas a real splash closes only
            // when it is skipped or its countdown ends.
            mListener.onAdImpression(info);
            mListener.onAdClosed(info);
        });
    }

    public void onDestroy() {
        mUnit.log("onDestroy");
        mUnit.clear();
        mListener = null;
    }
}
