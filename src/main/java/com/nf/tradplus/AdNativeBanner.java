/*
 * Shows a TradPlus native banner in the activity's ad_native_banner view and keeps it refreshed.
 * mAdStatus tracks the show side (1 show requested, 2 showing, 3 closed, 5 loading while showing),
 * while mOldAdStatus decides whether loadAd starts a real TradPlus load, on the first call and
 * after each show, or only schedules a delayed reload through tryLoadAd. onAdLoaded puts the
 * banner on screen when a show is pending, and each impression schedules the next reload. closeAd
 * hides the banner, and onDestroy detaches and destroys it.
 */
package com.nf.tradplus;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.nf.ad.AdInterface;
import com.nf.ad.AdObject;
import com.nf.analytics.NFAnalytics;
import com.nf.entry.GameEntry;
import com.nf.model.NFParamAd;
import com.nf.util.NFDebug;
import com.nf.util.NFString;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.banner.BannerAdListener;
import com.tradplus.ads.open.nativead.TPNativeBanner;

public class AdNativeBanner extends AdInterface {
    TPNativeBanner tpNativeBanner;
    ViewGroup adContainer;
    /**
     * Load gate for loadAd: 2, the start value and set again on each successful show, lets the
     * next loadAd load for real; 0, set once a load starts, turns further loadAd calls into
     * scheduled reloads; 4 skips the check.
     */
    private int mOldAdStatus = 2;
    public AdNativeBanner(Activity activity, NFParamAd paramAd,int type) {
        super(activity, paramAd,type);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        // Nothing to release when the banner was never built or is already destroyed.
        if (tpNativeBanner == null)
            return;

        adContainer.setVisibility(View.GONE);
        NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType)," onDestroy");
        if (adContainer != null) {
            adContainer.removeView(tpNativeBanner);
        }
        // The banner may still hang under another parent, so it is detached from that too before
        // being destroyed.
        if (tpNativeBanner.getParent() != null) {
            ((ViewGroup) tpNativeBanner.getParent()).removeView(tpNativeBanner);
        }
        adContainer = null;
        // Auto-destroy is switched off in initAd, so the banner is destroyed here explicitly.
        tpNativeBanner.onDestroy();
        tpNativeBanner = null;

    }

    @Override
    public void initAd() {
        if (mIsInit)
            return;
        mIsInit = true;
        if (mActivity == null) {
            mIsInit = false;
            return;
        }

        adContainer = mActivity.findViewById(R.id.ad_native_banner);
            // Hidden until showAd makes it visible.
            adContainer.setVisibility(View.GONE);
        BannerAdListener adListener = new BannerAdListener() {

            @Override
            public void onAdClicked(TPAdInfo tpAdInfo) {
                NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType)," onAdClicked: ",tpAdInfo.adSourceName,"被点击了");
                NFAnalytics.Analytics_nb("nf_tp_lib", "ad_sdk_clicked", mPlaceId, "", "");
                NFTradPlus.HPAnalytics("nativefeed_tap",tpAdInfo);
            }

            @Override
            public void onAdImpression(TPAdInfo tpAdInfo) {
                NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType)," onAdImpression: ",tpAdInfo.adSourceName,"展示了");
                NFAnalytics.Analytics_nb("nf_tp_lib", "ad_sdk_impression", mPlaceId, "", "");
                NFTradPlus.HPAnalytics("nativefeed_show",tpAdInfo);
                NFTradPlus.AddListener(18, mType,  mPlaceId, tpAdInfo);
                // After each impression the next reload is scheduled, unless one is already
                // pending or TradPlus auto-refresh is on.
                tryLoadAd();
            }

            @Override
            public void onAdLoaded(TPAdInfo tpAdInfo) {
                NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType)," onAdLoaded: ",tpAdInfo.adSourceName," 加载成功");
                mIsLoaded = true;
                // Clears the pending flag set by tryLoadAd so the next impression can schedule
                // again.
                mIsLoading = false;
                NFAnalytics.Analytics_nb("nf_tp_lib", "ad_sdk_load_success", "success", "", "");
                NFTradPlus.AddListener(10, mType,  mPlaceId, tpAdInfo);
                // A pending show (1) or a reload during a show (5) puts the new banner on screen,
                // with the empty place id keeping the previous one; after closeAd (3) the SDK's
                // own refresh is stopped instead.
                if (mAdStatus == 1 || mAdStatus == 5)
                    showAd("");
                else if (mAdStatus == 3) {
                    if (tpNativeBanner != null && tpNativeBanner.getMgr() != null) {
                        tpNativeBanner.getMgr().stopRefreshAd();
                    }
                }
            }

            @Override
            public void onAdLoadFailed(TPAdError tpAdError) {
                NFDebug.LogW("nf_tp_lib", NFDebug.LogAdType(mType)," onAdLoadFailed: 加载失败，code :",NFDebug.LogStr(tpAdError.getErrorCode()),", msg : ",tpAdError.getErrorMsg());
                NFAnalytics.Analytics_nb("nf_tp_lib", "ad_sdk_load_fail", "fail", "", TradPlusService.getInstance().GetErrCode(tpAdError.getErrorCode()));
                OnAdLoadFailed();
                // Reports the failure to the inherited handler and asks for a retry through the
                // inherited TryLoadAd(0).
                TryLoadAd(0);
            }

            @Override
            public void onAdClosed(TPAdInfo tpAdInfo) {
                NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType)," onAdClosed: ",tpAdInfo.adSourceName,"广告关闭");
                NFAnalytics.Analytics_nb("nf_tp_lib", "ad_sdk_close", mPlaceId, "", "");
            }
        };
        tpNativeBanner = new TPNativeBanner(mActivity);
        tpNativeBanner.setAdListener(adListener);
        tpNativeBanner.setAutoDestroy(false);

        loadAd();
    }

    private void tryLoadAd() {
        if (mIsLoading) {
            return;
        }
        // With TradPlus auto-refresh on, no reload is scheduled and mIsLoading is left as it is.
        if (!tpNativeBanner.isOpenAutoRefresh()) {
            // The delay defaults to 3 minutes (180000 ms); a non-zero RefreshTime in the ad config
            // is in seconds, e.g. 30 gives 30000 ms.
            int refreshTime = 3 * 60 * 1000;
            AdObject adObject = GameEntry.AdManager().GetAdObjectByIdx(mType, mIdx);
            if (null != adObject && null != adObject.mAdConfigData
                    && 0 != adObject.mAdConfigData.RefreshTime) {
                refreshTime = adObject.mAdConfigData.RefreshTime * 1000;
            }
            // mIsLoading blocks further scheduling until onAdLoaded clears it; the delayed "Load"
            // message is sent to TradPlusService under mMapKey.
            mIsLoading = true;
            TradPlusService.getInstance().SendMessageDelayed(mMapKey, "Load", mType, refreshTime);
        }
    }


    @Override
    public void loadAd() {
        // First call: mOldAdStatus is 2, so it falls through and loads; it then becomes 0, so a
        // second loadAd before any show only schedules a reload; once a show sets it back to 2,
        // the next loadAd loads again.
        if (mOldAdStatus != 4) {
            if (tpNativeBanner != null && mOldAdStatus != 2) {
                //广告已在加载或已展示，无需重新加载，只安排延时刷新
                NFDebug.LogD("nf_tp_lib",  NFDebug.LogAdType(mType), " loadAd: 不用重新加载");
                tryLoadAd();
                return;
            }
            NFDebug.LogD("nf_tp_lib",  NFDebug.LogAdType(mType), " loadAd:"+mOldAdStatus);
        }
        if (mActivity == null || adContainer == null)
            return;
        mOldAdStatus = 0;

        // A load started while the banner is showing is marked 5, so onAdLoaded swaps the new
        // banner in and closeAd still treats it as on screen.
        if (mAdStatus == 2)
            mAdStatus = 5;

        NFAnalytics.Analytics_nb("nf_tp_lib", "ad_load", "load", "", "");
        // The TradPlus load starts on the UI thread, and the banner is checked again there since
        // onDestroy may have cleared it.
        mActivity.runOnUiThread(() -> {
            if (tpNativeBanner != null) {
                NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " 开始 loadAd: " + mParamAd.Value);
                tpNativeBanner.loadAd(mParamAd.Value);
            }
        });
    }


    @Override
    public void showAd(String placeId) {
        // Ignored while already showing. placeId must not be null, and an empty placeId keeps the
        // previous place id.
        if (mAdStatus == 2)
            return;
        if(!placeId.isEmpty())
            mPlaceId= placeId;
        if (NFString.IsNullOrEmpty(mPlaceId)) {
            mPlaceId = "null";
        }
        NFAnalytics.Analytics_nb("nf_tp_lib", "ad_request", mPlaceId, "", "");
        // Marks a show as pending, so if the banner is not ready yet, onAdLoaded shows it later.
        mAdStatus = 1;
        String scene = TradPlusService.getInstance().GetPlaceScene(mPlaceId);
        if (tpNativeBanner != null && !NFString.IsNullOrEmpty(scene))
            tpNativeBanner.entryAdScenario(scene);
        NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " check isReady");
        if (isReady(1, mPlaceId)) {
            mAdStatus = 2;
            // Recording the show in mOldAdStatus lets the next loadAd fetch a fresh banner.
            mOldAdStatus = mAdStatus;
            if (mActivity != null && tpNativeBanner != null && adContainer != null) {
                NFAnalytics.Analytics_nb("nf_tp_lib", "ad_show", mPlaceId, "", "");
                mActivity.runOnUiThread(() -> {
                    adContainer.setVisibility(View.VISIBLE);

                    NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " showAd addView");
                    try {
                        // Removing first stops addView from failing when the banner is already a
                        // child of this container; any other failure, such as the banner being
                        // attached elsewhere, is only logged.
                        adContainer.removeView(tpNativeBanner);
                        adContainer.addView(tpNativeBanner);
                    } catch (Exception e) {
                        NFDebug.LogE(e.getMessage());
                    }
                });
            }

            // The show is reported with code 8 even when the view could not be attached because
            // the activity, banner or container is missing.
            NFTradPlus.AddListener(8, mType,  mPlaceId, null, false);
        }
    }

    @Override
    public void closeAd() {
        NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " closeAd");
        // Only a banner on screen (2, or 5 while a reload runs) is removed and reported with code
        // 15.
        if (mAdStatus == 2 || mAdStatus == 5) {

            if (mActivity != null && tpNativeBanner != null && adContainer != null) {
                mActivity.runOnUiThread(() -> {
                    NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " closeAd removeView");
                    adContainer.removeView(tpNativeBanner);
                    adContainer.setVisibility(View.GONE);
                });
            }

            NFAnalytics.Analytics_nb("nf_tp_lib", "ad_close", mPlaceId, "", "");
            NFTradPlus.AddListener(15, mType, mPlaceId, null, false);
        }
        // The status always ends as closed, so a later onAdLoaded stops refresh instead of
        // showing.
        mAdStatus = 3;
    }

    @Override
    public boolean isReady(int type, String placeId) {
        // mIsLoaded is set by onAdLoaded and never cleared in this class, and type and placeId are
        // ignored.
        return mIsLoaded;
    }

}
