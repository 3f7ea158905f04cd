/* Stand-in for the TradPlus SDK: a banner is a view; a load puts the ad's text in it and the impression is
   reported once the loaded banner is attached to a window (not the real SDK) */
package com.tradplus.ads.open.banner;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.common.TPAdUnit;

/**
 * Each loadAd clears the cache and loads one layer, then on the main looper shows its text and
 * reports it; one impression is posted once a loaded banner is attached. Later loads keep the
 * first unit id.
 */
public class TPBanner extends FrameLayout {
    private final String mFormat;
    private TPAdUnit mUnit;
    private BannerAdListener mListener;
    private TPAdInfo mAd;
    private boolean mImpressed;

    public TPBanner(Context context) {
        this(context, "TPBanner");
    }

    protected TPBanner(Context context, String format) {
        super(context);
        mFormat = format;
    }

    public void setAdListener(BannerAdListener listener) {
        mListener = listener;
    }

    public void setAutoDestroy(boolean autoDestroy) {
        System.out.println("[TradPlus] " + mFormat + " setAutoDestroy " + autoDestroy);
    }

    public void loadAd(String unitId) {
        if (mUnit == null) {
            mUnit = new TPAdUnit(mFormat, unitId);
        }
        mUnit.clear();
        TPAdInfo info = mUnit.load();
        TPAdUnit.post(() -> {
            if (mListener == null) return;
            if (info == null) {
                mListener.onAdLoadFailed(mUnit.emptyUnitIdError());
                return;
            }
            mAd = info;
            mImpressed = false;
            removeAllViews();
            TextView creative = new TextView(getContext());
            creative.setText("Ad " + info.adSourceName + " " + unitId);
            addView(creative);
            mListener.onAdLoaded(info);
            checkImpression();
        });
    }

    public void entryAdScenario(String scene) {
        System.out.println("[TradPlus] " + mFormat + " entryAdScenario " + scene);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        checkImpression();
    }

    private void checkImpression() {
        TPAdInfo ad = mAd;
        if (ad != null && !mImpressed && isAttachedToWindow()) {
            mImpressed = true;
            TPAdUnit.post(() -> {
                if (mListener != null) mListener.onAdImpression(ad);
            });
        }
    }

    public void onDestroy() {
        System.out.println("[TradPlus] " + mFormat + " onDestroy");
        removeAllViews();
        mAd = null;
        mListener = null;
    }
}
