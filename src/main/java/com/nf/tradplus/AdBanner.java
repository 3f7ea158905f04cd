/*
 * Wraps a TradPlus banner as an AdInterface. initAd builds the TPBanner, wires its listener, picks
 * a layout container from screen orientation and type, then starts loading. showAd attaches the
 * banner once mIsLoaded is set; if it runs earlier, the status it leaves at 1 lets onAdLoaded
 * repeat the show. closeAd detaches the view, and onDestroy releases both the container and the
 * banner. SDK callbacks and lifecycle steps are forwarded to NFAnalytics and to
 * NFTradPlus.AddListener with numeric event codes.
 */
package com.nf.tradplus;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import com.nf.ad.AdInterface;
import com.nf.analytics.NFAnalytics;
import com.nf.model.NFParamAd;
import com.nf.util.NFDebug;
import com.nf.util.NFString;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.banner.BannerAdListener;
import com.tradplus.ads.open.banner.TPBanner;

public class AdBanner extends AdInterface {
    /**
     * Looked up once in initAd. It stays null when orientation or type matches no branch, and then
     * showAd and closeAd skip all view work.
     */
    ViewGroup              adContainer;
    TPBanner tpBanner;

    public AdBanner(Activity activity, NFParamAd paramAd, int type) {
        super(activity, paramAd, type);
    }

    @Override
    public void initAd() {
        // The flag is set before the work and cleared again when there is no activity, so a later
        // call can retry.
        if (mIsInit) {
            return;
        }
        mIsInit = true;
        if (mActivity == null) {
            mIsInit = false;
            return;
        }
        tpBanner = new TPBanner(mActivity);
        // Auto-destroy is off, so the banner is released only through onDestroy.
        tpBanner.setAutoDestroy(false);
        tpBanner.setAdListener(new BannerAdListener() {
            @Override
            public void onAdClicked(TPAdInfo tpAdInfo) {
                NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " onAdClicked: ", tpAdInfo.adSourceName, "被点击了");
                NFAnalytics.Analytics_b("nf_tp_lib", "ad_sdk_clicked", mPlaceId, "", "");
                NFTradPlus.HPAnalytics("banner_tap", tpAdInfo);
            }

            @Override
            public void onAdImpression(TPAdInfo tpAdInfo) {
                NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " onAdImpression: ", tpAdInfo.adSourceName, "展示了");
                NFAnalytics.Analytics_b("nf_tp_lib", "ad_sdk_impression", mPlaceId, "", "");
                NFTradPlus.HPAnalytics("banner_show", tpAdInfo);
                NFTradPlus.AddListener(18, mType, mPlaceId, tpAdInfo);
            }

            @Override
            public void onAdLoaded(TPAdInfo tpAdInfo) {
                NFAnalytics.Analytics_b("nf_tp_lib", "ad_sdk_load_success", "success", "", "");
                NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " onAdLoaded: ", tpAdInfo.adSourceName, "加载成功");
                // isReady returns this flag, so from here on showAd attaches the banner.
                mIsLoaded = true;
                NFTradPlus.AddListener(10, mType, mPlaceId, tpAdInfo);
                // Status 1 is left by a showAd call that ran before any load finished. Showing now
                // completes that pending request with an empty placeId, which keeps the stored
                // one.
                if (mAdStatus == 1) {
                    showAd("");
                }
            }

            @Override
            public void onAdLoadFailed(TPAdError tpAdError) {
                NFDebug.LogW("nf_tp_lib", NFDebug.LogAdType(mType), " onAdLoadFailed: 加载失败，code :", NFDebug.LogStr(tpAdError.getErrorCode()), ", msg : ", tpAdError.getErrorMsg());
                NFAnalytics.Analytics_b("nf_tp_lib", "ad_sdk_load_fail", "fail", "", TradPlusService.getInstance().GetErrCode(tpAdError.getErrorCode()));
            }

            @Override
            public void onAdClosed(TPAdInfo tpAdInfo) {
                NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " onAdClosed: ", tpAdInfo.adSourceName, "广告关闭");
                NFAnalytics.Analytics_b("nf_tp_lib", "ad_sdk_close", mPlaceId, "", "");
            }
        });
        // Landscape with type 2 uses ad_banner_landscape and type 1 its _top id. Portrait with
        // type 2 uses banner_ad_container and type 1 its _top id. Other orientations or types
        // leave adContainer null.
        int ori = mActivity.getResources().getConfiguration().orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            if (mType == 2) {
                adContainer = mActivity.findViewById(com.nf.common.lib.R.id.ad_banner_landscape);
            }else if (mType == 1) {
                adContainer = mActivity.findViewById(com.nf.common.lib.R.id.ad_banner_landscape_top);
            }
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            if (mType == 2) {
                adContainer = mActivity.findViewById(com.nf.common.lib.R.id.banner_ad_container);
            }else if (mType == 1) {
                adContainer = mActivity.findViewById(com.nf.common.lib.R.id.banner_ad_container_top);
            }
        }
        loadAd();
    }

    @Override
    public void loadAd() {
        if (tpBanner != null) {
            tpBanner.loadAd(mParamAd.Value);
        }
    }

    @Override
    public void showAd(String placeId) {
        // Status 1 is set first so that a not-yet-loaded banner is shown later by onAdLoaded.
        mAdStatus = 1;
        if (!placeId.isEmpty()) {
            mPlaceId = placeId;
        }
        if (NFString.IsNullOrEmpty(mPlaceId)) {
            mPlaceId = "null";
        }
        NFAnalytics.Analytics_b("nf_tp_lib", "ad_request", mPlaceId, "", "");
        if (isReady(1, mPlaceId)) {
            mAdStatus = 2;
            String scene = TradPlusService.getInstance().GetPlaceScene(mPlaceId);
            if (tpBanner != null && !NFString.IsNullOrEmpty(scene)) {
                tpBanner.entryAdScenario(scene);
            }
            if (mActivity != null && adContainer != null && tpBanner != null) {
                NFAnalytics.Analytics_b("nf_tp_lib", "ad_show", mPlaceId, "", "");
                mActivity.runOnUiThread(() -> {
                    adContainer.setVisibility(View.VISIBLE);
                    // Removing first lets repeated showAd calls reuse the same view. Android's
                    // addView throws if the child already has a parent, and removing a non-child
                    // does nothing.
                    adContainer.removeView(tpBanner);
                    adContainer.addView(tpBanner);
                });
            }
            NFTradPlus.AddListener(8, mType, mPlaceId, null);
        }
    }

    @Override
    public boolean isReady(int type, String placeId) {
        // Both arguments are ignored; readiness is only whether onAdLoaded has fired.
        return mIsLoaded;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void closeAd() {
        // Only a banner that is actually shown (status 2) is detached and reported. Status always
        // ends at 3, so a later onAdLoaded will not auto-show.
        if (mAdStatus == 2) {
            if (mActivity != null && adContainer != null && tpBanner != null) {
                mActivity.runOnUiThread(() -> {
                    adContainer.removeView(tpBanner);
                    adContainer.setVisibility(View.GONE);
                });
            }
            NFAnalytics.Analytics_b("nf_tp_lib", "ad_close", mPlaceId, "", "");
            NFTradPlus.AddListener(15, mType, mPlaceId, null);
        }
        mAdStatus = 3;
    }

    @Override
    public void onDestroy() {
        // After this, the null checks turn later loadAd, showAd and closeAd view work into no-ops.
        if (adContainer != null) {
            adContainer.setVisibility(View.GONE);
            adContainer = null;
        }
        if (tpBanner != null) {
            tpBanner.onDestroy();
            tpBanner = null;
        }
    }
}
