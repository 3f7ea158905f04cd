/*
 * Shows a TradPlus native ad inside the activity's native_container view and forwards its load,
 * show, click and close events to logging and analytics. initAd sizes the container from the meta
 * ints lib_tp_n_width and lib_tp_n_height, builds one TPNative with its listeners and starts the
 * first load. A successful load sets mIsLoaded and at once calls showAd with the last place id.
 * showAd uses up the loaded flag and renders on the UI thread, or reports a failure through
 * showAdFailed. closeAd destroys the TPNative, after which loadAd does nothing and showAd takes
 * the failure path.
 */
package com.nf.tradplus;

import android.app.Activity;
import android.view.ViewGroup;

import com.nf.ad.AdInterface;
import com.nf.analytics.NFAnalytics;
import com.nf.model.NFParamAd;
import com.nf.util.AppInfoUtil;
import com.nf.util.CustomToast;
import com.nf.util.NFDebug;
import com.nf.util.NFString;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.open.LoadAdEveryLayerListener;
import com.tradplus.ads.open.nativead.NativeAdListener;
import com.tradplus.ads.open.nativead.TPNative;

public class AdNative extends AdInterface {
    /**
     * The single native ad object; null before initAd and after closeAd, which loadAd and the
     * UI-thread show both check.
     */
    TPNative tpNative;
    ViewGroup adContainer;
    /**
     * Last position applied to adContainer; both start at 0, so a first showAd at (0, 0) leaves
     * the container where the layout put it.
     */
    int m_px, m_py;

    public AdNative(Activity activity, NFParamAd paramAd, int type) {
        super(activity, paramAd, type);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        // Releases the native ad as closeAd does.
        closeAd();
    }

    @Override
    public void initAd() {
        // Stops repeated initAd calls from creating a second TPNative; the flag is cleared again
        // only when there is no activity, so a later call can retry.
        if (mIsInit)
            return;
        mIsInit = true;
        if (mActivity == null) {
            mIsInit = false;
            return;
        }

        // The container size comes from meta values rather than the layout, and requestLayout
        // applies it; this runs outside the try, so the view must exist in the activity.
        adContainer = mActivity.findViewById(R.id.native_container);
        ViewGroup.LayoutParams params = adContainer.getLayoutParams();
        params.width = AppInfoUtil.GetMetaInt("lib_tp_n_width");
        params.height = AppInfoUtil.GetMetaInt("lib_tp_n_height");
        adContainer.requestLayout();
        try {

            // mParamAd.Value is passed to TradPlus as the ad unit id.
            tpNative = new TPNative(mActivity, mParamAd.Value);
            NativeAdListener nativeAdListener = new NativeAdListener() {

                @Override
                public void onAdLoadFailed(TPAdError tpAdError) {
                    NFDebug.LogW("nf_tp_lib", NFDebug.LogAdType(mType),
                            " onAdLoadFailed: 加载失败，code :", NFDebug.LogStr(tpAdError.getErrorCode()), ", msg : ", tpAdError.getErrorMsg());
                    NFAnalytics.Analytics_na("nf_tp_lib", "ad_sdk_load_fail", "fail", "", TradPlusService.getInstance().GetErrCode(tpAdError.getErrorCode()));
                    // Reports the failure to the inherited handler and asks for a retry through
                    // the inherited TryLoadAd(0).
                    OnAdLoadFailed();
                    TryLoadAd(0);
                }

                @Override
                public void onAdLoaded(TPAdInfo tpAdInfo, TPBaseAd tpBaseAd) {
                    NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " onAdLoaded: ", tpAdInfo.adSourceName, "加载成功");
                    // Loading leads straight into showing: the flag makes isReady true, and showAd
                    // then renders with the last place id, or "null" if none was set yet.
                    mIsLoaded = true;
                    NFAnalytics.Analytics_na("nf_tp_lib", "ad_sdk_load_success", "success", "", "");
                    showAd(mPlaceId);
                }

                @Override
                public void onAdClicked(TPAdInfo tpAdInfo) {
                    NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " onAdClicked: ", tpAdInfo.adSourceName, "被点击了");
                    NFAnalytics.Analytics_na("nf_tp_lib", "ad_sdk_clicked", mPlaceId, "", "");
                    NFTradPlus.HPAnalytics("nativefeed_tap", tpAdInfo);
                }

                @Override
                public void onAdImpression(TPAdInfo tpAdInfo) {
                    NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " onAdImpression: ", tpAdInfo.adSourceName, "展示了");
                    NFAnalytics.Analytics_na("nf_tp_lib", "ad_sdk_impression", mPlaceId, "", "");
                    NFTradPlus.HPAnalytics("nativefeed_show", tpAdInfo);
                }

                @Override
                public void onAdShowFailed(TPAdError tpAdError, TPAdInfo tpAdInfo) {
                    NFDebug.LogW("nf_tp_lib", NFDebug.LogAdType(mType),
                            " onAdShowFailed: 展示失败，code :", NFDebug.LogStr(tpAdError.getErrorCode()), ", msg : ", tpAdError.getErrorMsg());
                    NFAnalytics.Analytics_na("nf_tp_lib", "ad_sdk_imp_fail", "fail", "", TradPlusService.getInstance().GetErrCode(tpAdError.getErrorCode()));
                }

                @Override
                public void onAdClosed(TPAdInfo tpAdInfo) {
                    // Each close takes one off the cache count for its ad source, matching the
                    // increment in oneLayerLoaded.
                    removeCacheCount(tpAdInfo.adSourceId);
                    NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " onAdClosed: ", NFDebug.LogStr(tpAdInfo.adSourceName), "广告关闭");
                    NFAnalytics.Analytics_na("nf_tp_lib", "ad_sdk_close", mPlaceId, "", "");
                }
            };
            tpNative.setAdListener(nativeAdListener);
            tpNative.setAllAdLoadListener(new LoadAdEveryLayerListener() {
                @Override
                public void onAdStartLoad(String s) {

                }

                @Override
                public void oneLayerLoaded(TPAdInfo tpAdInfo) {
                    // Each layer that finishes loading adds one to the count for its ad source;
                    // getCacheCount is logged as mLoadedCount.
                    addCacheCount(tpAdInfo.adSourceId);
                    NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " oneLayerLoaded: 广告", tpAdInfo.adSourceName, " 加载成功;mLoadedCount=", NFDebug.LogStr(getCacheCount()));
                }

                @Override
                public void oneLayerLoadFailed(TPAdError tpAdError, TPAdInfo tpAdInfo) {

                }

                @Override
                public void onAdAllLoaded(boolean isLoaded) {
                    NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " onAdAllLoaded: 该广告位下所有广告加载结束，是否有广告加载成功 ：", NFDebug.LogStr(isLoaded));
                }

                @Override
                public void onAdIsLoading(String unitId) {
                    NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " onAdIsLoading: 广告", unitId);
                }

                @Override
                public void oneLayerLoadStart(TPAdInfo tpAdInfo) {

                }

                @Override
                public void onBiddingStart(TPAdInfo tpAdInfo) {

                }

                @Override
                public void onBiddingEnd(TPAdInfo tpAdInfo, TPAdError tpAdError) {

                }
            });
            // The first load starts once both listeners are attached; an exception anywhere in
            // this block is only printed, and mIsInit stays true.
            loadAd();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadAd() {
        // Does nothing when tpNative is null, that is before initAd built it or after closeAd
        // dropped it.
        if (tpNative != null) {
            NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " onAdLoaded: 开始加载TPNative");
            tpNative.loadAd();
        }
    }

    @Override
    public void showAd(String placeId, int x, int y) {
        // Moves the container only when the position changed, e.g. (120, 40) after (0, 0) sets
        // X=120 and Y=40, while a repeat of (120, 40) goes straight to showing.
        if (m_px != x || m_py != y) {
            m_px = x;
            m_py = y;
            adContainer.setX(m_px);
            adContainer.setY(m_py);
        }
        showAd(placeId);
    }

    @Override
    public void showAd(String placeId) {
        try {
            mPlaceId = placeId;
            // A null or empty place id is stored as the literal "null" so analytics always gets a
            // value.
            if (NFString.IsNullOrEmpty(mPlaceId)) {
                mPlaceId = "null";
            }

            NFAnalytics.Analytics_na("nf_tp_lib", "ad_request", mPlaceId, "", "");
            // The scene lookup uses the placeId argument as passed, not the normalised mPlaceId;
            // with no scene, no scenario entry is made.
            String scene = TradPlusService.getInstance().GetPlaceScene(placeId);

            if (tpNative != null && !NFString.IsNullOrEmpty(scene))
                tpNative.entryAdScenario(scene);
            NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " check isReady");
            // Shows only when a loaded ad exists and the container was found; otherwise the
            // request counts as failed.
            if (isReady(1, mPlaceId) && adContainer != null) {
                // The loaded ad is used up by this show.
                mIsLoaded = false;
                NFAnalytics.Analytics_na("nf_tp_lib", "ad_show", mPlaceId, "", "");
                mActivity.runOnUiThread(() -> {
                    NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " 开始展示广告");
                    // closeAd may have dropped tpNative before this runs.
                    if (tpNative != null)
                        tpNative.showAd(adContainer, R.layout.tp_native_ad_list_item);
                });
            } else {
                showAdFailed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions during a show take the same failure path as an ad that is not ready.
            showAdFailed();
        }
    }

    @Override
    public void closeAd() {
        NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), "TPNative closeAd");
        // tpNative is destroyed and dropped, so no later show or load reuses it. mAdStatus 3 marks
        // the ad as closed.
        if (tpNative != null)
            tpNative.onDestroy();
        tpNative = null;
        mIsLoaded = false;

        mAdStatus = 3;
    }

    @Override
    public boolean isReady(int type, String placeId) {
        // Readiness ignores both type and place id.
        return mIsLoaded;
    }

    private void showAdFailed() {
        // The failure is reported through NFTradPlus.AddListener with code 2 for this ad type and
        // place id; in debug builds a toast also says the ad is still loading.
        NFTradPlus.AddListener(2, mType, mPlaceId, null, true);
        if (NFDebug.IsDebug()) {
            CustomToast.makeText_UiThread(mActivity, "Ad loading");
        }
    }
}
