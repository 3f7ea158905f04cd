/*
 * Wraps a TradPlus interstitial as an AdInterface. initAd creates the TPInterstitial for
 * mParamAd.Value and installs two listeners. One handles show-side events; the other is a
 * per-layer load listener. A cache count rises on each loaded layer and falls on each close or
 * video error. isReady gates a show on several checks: no interstitial already showing, new-user
 * and cooldown rules, and the app not being in the background. It then asks either the SDK or the
 * cache count. showAd runs the SDK show on the UI thread and routes every failure through
 * showFailed.
 */
package com.nf.tradplus;

import android.app.Activity;

import com.nf.ad.AdInterface;
import com.nf.analytics.NFAnalytics;
import com.nf.entry.GameEntry;
import com.nf.model.NFParamAd;
import com.nf.notification.NFNotification;
import com.nf.util.CustomToast;
import com.nf.util.NFDebug;
import com.nf.util.NFLanguage;
import com.nf.util.NFString;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.LoadAdEveryLayerListener;
import com.tradplus.ads.open.interstitial.InterstitialAdListener;
import com.tradplus.ads.open.interstitial.TPInterstitial;

public class AdInterstitial extends AdInterface {
    private TPInterstitial mTpInterstitial;

    public AdInterstitial(Activity activity, NFParamAd paramAd, int type) {
        super(activity, paramAd, type);
    }

    @Override
    public void initAd() {
        // The flag is set before the work and reset when there is no activity, so a later call can
        // retry.
        if (mIsInit) {
            return;
        }
        mIsInit = true;
        if (mActivity == null) {
            mIsInit = false;
            return;
        }
        mTpInterstitial = new TPInterstitial(mActivity, mParamAd.Value);
        mTpInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(TPAdInfo tpAdInfo) {
                NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " onAdLoaded: ");
                NFAnalytics.Analytics_int("nf_tp_lib", "ad_sdk_load_success", "success", "", "");
            }

            @Override
            public void onAdFailed(TPAdError tpAdError) {
                NFDebug.LogW("nf_tp_lib", NFDebug.LogAdType(mType), " onAdFailed: ");
                NFAnalytics.Analytics_int("nf_tp_lib", "ad_sdk_load_fail", "fail", "", TradPlusService.getInstance().GetErrCode(tpAdError.getErrorCode()));
            }

            @Override
            public void onAdClicked(TPAdInfo tpAdInfo) {
                NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " onAdClicked: 广告", tpAdInfo.adSourceName, "被点击");
                NFAnalytics.Analytics_int("nf_tp_lib", "ad_sdk_clicked", mPlaceId, "", "");
                NFTradPlus.HPAnalytics("interstitial_tap", tpAdInfo);
            }

            @Override
            public void onAdImpression(TPAdInfo tpAdInfo) {
                OnSdkImpression();
                NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " onAdImpression: 广告", tpAdInfo.adSourceName, "展示");
                GameEntry.RBI().IntShow(NFTradPlus.GetEcpm(tpAdInfo));
                NFAnalytics.Analytics_int("nf_tp_lib", "ad_sdk_impression", mPlaceId, "", "");
                NFTradPlus.AddListener(18, 3, mPlaceId, tpAdInfo, false);
            }

            @Override
            public void onAdClosed(TPAdInfo tpAdInfo) {
                // Each closed ad takes one layer out of the cache count; the matching increment is
                // in oneLayerLoaded, keyed by adSourceId.
                removeCacheCount(tpAdInfo.adSourceId);
                NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " onAdClosed: 广告", tpAdInfo.adSourceName, "被关闭;mLoadedCount=", NFDebug.LogStr(getCacheCount()));
                // The interstitial_show event is sent at close, not at impression.
                NFTradPlus.HPAnalytics("interstitial_show", tpAdInfo);
                NFAnalytics.Analytics_int("nf_tp_lib", "ad_sdk_close", mPlaceId, "", "");
                NFTradPlus.AddListener(15, mType, mPlaceId, tpAdInfo, true);
                // Restarting the cooldown makes checkCd in isReady refuse further shows until it
                // expires. OnSdkClose runs last, after listeners and analytics have been told.
                updateCd();
                OnSdkClose();
            }

            @Override
            public void onAdVideoError(TPAdInfo tpAdInfo, TPAdError tpAdError) {
                // A video error is treated as a failed show: the cached layer is dropped,
                // showFailed notifies listeners, and the cooldown restarts as on a normal close.
                OnSdkImpressionFailed();
                removeCacheCount(tpAdInfo.adSourceId);
                NFDebug.LogW("nf_tp_lib", NFDebug.LogAdType(mType), " onAdVideoError: ", NFDebug.LogStr(tpAdError.getErrorCode()), ",ErrorMsg", tpAdError.getErrorMsg(), ";mLoadedCount=", NFDebug.LogStr(getCacheCount()));
                showFailed();
                updateCd();
                NFAnalytics.Analytics_int("nf_tp_lib", "ad_sdk_imp_fail", mPlaceId, "", TradPlusService.getInstance().GetErrCode(tpAdError.getErrorCode()));
            }

            @Override
            public void onAdVideoStart(TPAdInfo tpAdInfo) {
                NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), "onAdVideoStart", tpAdInfo.adSourceName);
            }

            @Override
            public void onAdVideoEnd(TPAdInfo tpAdInfo) {
                NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), "onAdVideoEnd", tpAdInfo.adSourceName);
            }
        });
        // Loading starts once the show listener is in place; the per-layer listener below
        // maintains the cache count that isReady reads.
        loadAd();
        mTpInterstitial.setAllAdLoadListener(new LoadAdEveryLayerListener() {

            @Override
            public void onAdStartLoad(String unitId) {
                NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " onAdStartLoad", unitId);
            }

            @Override
            public void oneLayerLoadStart(TPAdInfo tpAdInfo) {
                NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " oneLayerLoadStart");
            }

            @Override
            public void onBiddingStart(TPAdInfo tpAdInfo) {
                //广告竞价开始
            }

            @Override
            public void onBiddingEnd(TPAdInfo tpAdInfo, TPAdError tpAdError) {
                // 广告竞价结束
            }

            /**
             * 请求失败
             * @param tpAdError 该层请求广告失败的失败信息
             * @param tpAdInfo  该层广告请求失败的广告源信息。
             */
            @Override
            public void oneLayerLoadFailed(TPAdError tpAdError, TPAdInfo tpAdInfo) {
                NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " oneLayerLoadFailed:  广告", tpAdInfo.adSourceName, " 加载失败，code :: ", NFDebug.LogStr(tpAdError.getErrorCode()), " , Msg :: ", tpAdError.getErrorMsg());
            }

            /**
             * 加载成功
             * 该广告位中该层广告加载成功，请注意它只是单个优化位中的单层广告。
             */
            @Override
            public void oneLayerLoaded(TPAdInfo tpAdInfo) {
                // Several layers can be cached at once. For example, two layers loaded and one
                // closed leaves a count of 1, so isReady with a type other than 1 can still pass.
                addCacheCount(tpAdInfo.adSourceId);
                NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " oneLayerLoaded: 广告", tpAdInfo.adSourceName, " 加载成功;mLoadedCount=", NFDebug.LogStr(getCacheCount()));
            }

            /**
             * 是否全部加载完成，后续可不必关心
             */
            @Override
            public void onAdAllLoaded(boolean hasLoaded) {
                NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " onAdAllLoaded: 该广告位下所有广告加载结束，是否有广告加载成功 ：", NFDebug.LogStr(hasLoaded));
            }

            @Override
            public void onAdIsLoading(String unitId) {
                NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " onAdIsLoading ", unitId);
            }
        });
    }

    @Override
    public void loadAd() {
        if (mTpInterstitial != null) {
            mTpInterstitial.loadAd();
        }
    }

    @Override
    public void showAd(String placeId) {
        // An empty placeId keeps the previous mPlaceId; a missing one is recorded as "null".
        if (!placeId.isEmpty()) {
            mPlaceId = placeId;
        }
        if (NFString.IsNullOrEmpty(mPlaceId)) {
            mPlaceId = "null";
        }
        try {
            // While an interstitial is already showing, listeners get code 22 and nothing is
            // requested or shown.
            if (CheckShowedStatus()) {
                NFTradPlus.AddListener(22, mType, mPlaceId, null, false);
                return;
            }
            NFAnalytics.Analytics_int("nf_tp_lib", "ad_request", mPlaceId, "", "");
            String scene = TradPlusService.getInstance().GetPlaceScene(mPlaceId);
            if (mTpInterstitial != null && !NFString.IsNullOrEmpty(scene)) {
                mTpInterstitial.entryAdScenario(scene);
            }
            // Passing type 1 makes isReady ask mTpInterstitial.isReady() instead of the cache
            // count.
            if (mActivity != null && isReady(1, mPlaceId)) {
                if (NFDebug.IsDebug()) {
                    CustomToast.makeText_UiThread(mActivity, NFLanguage.GetLanguage(R.string.lib_tp_ad_show));
                }
                mAdStatus = 2;
                NFAnalytics.Analytics_int("nf_tp_lib", "ad_show", mPlaceId, "", "");
                OnAdShowing();
                // The SDK show is posted to the UI thread with the same scene entered above, even
                // when that scene is empty.
                mActivity.runOnUiThread(() -> {
                    mTpInterstitial.showAd(mActivity, scene);
                });
            } else {
                showFailed();
            }
        } catch (Exception e) {
            NFDebug.LogE("nf_tp_lib", e.getMessage());
            NFNotification.PushData("postCatchedException", "customize", e.getMessage());
            showFailed();
        }
    }

    @Override
    public boolean isReady(int type, String placeId) {
        // Checks run in order: an interstitial already showing, then new user or cooldown not yet
        // over, then whether the SDK object exists and
        // GameEntry.Activity().GetNotEnterBackground() is false.
        if (CheckShowedStatus()) {
            NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), "已有插屏在播放");
            return false;
        }
        if (checkNewUser() || !checkCd()) {
            NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), "新用户或cd未到 返回false");
            return false;
        }
        if (mTpInterstitial != null && !GameEntry.Activity().GetNotEnterBackground()) {
            // Type 1 trusts the SDK's own readiness. Any other type records an ad_check event and
            // answers from the cache count, so a count of 0 gives false.
            if (type == 1) {
                return mTpInterstitial.isReady();
            }
            NFAnalytics.Analytics_int("nf_tp_lib", "ad_check", mPlaceId, "", "");
            if (getCacheCount() > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
        // After this, loadAd does nothing, and showAd ends in showFailed because isReady finds no
        // interstitial.
        if (mTpInterstitial != null) {
            mTpInterstitial.onDestroy();
            mTpInterstitial = null;
        }
    }

    /**
     * This is the common failure exit: listeners get code 2 with the current mPlaceId, and debug
     * builds also show a localized toast.
     */
    private void showFailed() {
        NFTradPlus.AddListener(2, mType, mPlaceId, null, true);
        if (NFDebug.IsDebug()) {
            CustomToast.makeText_UiThread(mActivity, NFLanguage.GetLanguage(R.string.lib_tp_ad_failed));
        }
    }
}
