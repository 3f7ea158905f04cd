/*
 * Wraps one TradPlus rewarded ad unit behind the AdInterface contract. initAd builds a single
 * TPReward and attaches two listeners. One handles the ad's lifecycle: it logs analytics and
 * forwards events to NFTradPlus. The other handles each layer and adds to the cached-ad count as
 * each source loads. loadAd and showAd depend on initAd having run first; until then mTpReward is
 * null, so loadAd does nothing and showAd reports a failure. onAdReward sets a reward flag, and
 * onAdClosed reads it to choose the result code sent to listeners, then clears it.
 */
package com.nf.tradplus;

import android.app.Activity;

import com.nf.ad.AdInterface;
import com.nf.analytics.NFAnalytics;
import com.nf.entry.GameEntry;
import com.nf.model.NFParamAd;
import com.nf.util.CustomToast;
import com.nf.util.NFDebug;
import com.nf.util.NFLanguage;
import com.nf.util.NFString;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.LoadAdEveryLayerListener;
import com.tradplus.ads.open.reward.RewardAdListener;
import com.tradplus.ads.open.reward.TPReward;

public class AdRewardInt extends AdInterface {
    private TPReward mTpReward = null;
    /**
     * Set only by onAdReward, and read and reset to false in onAdClosed, so each show is judged on
     * its own reward.
     */
    private boolean mIsRewardedVideoComplete = false;

    public AdRewardInt(Activity context, NFParamAd param, int type) {
        super(context, param, type);
    }

    @Override
    public void initAd() {
        if (mIsInit) return;
        // The flag is raised before the activity check and lowered again if there is no activity,
        // so a later call can still initialise.
        mIsInit = true;
        if (mActivity == null) {
            mIsInit = false;
            return;
        }
        try {
            // mParamAd.Value is handed to the SDK as the ad unit id this wrapper loads and shows.
            mTpReward = new TPReward(mActivity, mParamAd.Value);
            mTpReward.setAdListener(new RewardAdListener() {
                @Override
                public void onAdLoaded(TPAdInfo tpAdInfo) {
                    NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " onAdLoaded: 广告加载成功");
                    NFAnalytics.Analytics_rv_int("nf_tp_lib", "ad_sdk_load_success", "success", "", "");
                }

                @Override
                public void onAdClicked(TPAdInfo tpAdInfo) {
                    NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " onAdClicked: 广告", tpAdInfo.adSourceName, "被点击");
                    NFAnalytics.Analytics_rv_int("nf_tp_lib", "ad_sdk_clicked", mPlaceId, "", "");
                    NFTradPlus.HPAnalytics("video_tap", tpAdInfo);
                }

                @Override
                public void onAdImpression(TPAdInfo tpAdInfo) {
                    OnSdkImpression();
                    // Parses the SDK's ecpm string as a double to pass on as the impression value (0
                    // when it is missing or not a number).
                    GameEntry.RBI().RvShow(NFTradPlus.GetEcpm(tpAdInfo));
                    NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " onAdImpression: 广告", tpAdInfo.adSourceName, "展示");
                    NFAnalytics.Analytics_rv_int("nf_tp_lib", "ad_sdk_impression", mPlaceId, "", "");
                    NFTradPlus.AddListener(18, mType, mPlaceId, tpAdInfo, false);
                }

                @Override
                public void onAdFailed(TPAdError tpAdError) {
                    NFDebug.LogW("nf_tp_lib", NFDebug.LogAdType(mType), " onAdFailed: ");
                    NFAnalytics.Analytics_rv_int("nf_tp_lib", "ad_sdk_load_fail", "fail", "", TradPlusService.getInstance().GetErrCode(tpAdError.getErrorCode()));
                }

                @Override
                public void onAdVideoStart(TPAdInfo tpAdInfo) {

                }

                @Override
                public void onAdVideoError(TPAdInfo tpAdInfo, TPAdError tpAdError) {
                    NFDebug.LogW("nf_tp_lib", NFDebug.LogAdType(mType), " onAdVideoError: ", NFDebug.LogStr(tpAdError.getErrorCode()), ",ErrorMsg", tpAdError.getErrorMsg(), ";mLoadedCount=", NFDebug.LogStr(getCacheCount()));
                    OnSdkImpressionFailed();
                    try {
                        // A source that failed while playing is dropped from the cache count,
                        // keeping it in step with what oneLayerLoaded added.
                        removeCacheCount(tpAdInfo.adSourceId);
                        NFTradPlus.AddListener(2, mType, mPlaceId, null, false);
                        showAdFailed();
                        NFAnalytics.Analytics_rv_int("nf_tp_lib", "ad_sdk_imp_fail", mPlaceId, "", TradPlusService.getInstance().GetErrCode(tpAdError.getErrorCode()));
                    } catch (Error e) {
                        NFDebug.LogE("nf_tp_lib", NFDebug.LogAdType(mType) + " onAdVideoError" + e.getMessage());
                    }
                }

                @Override
                public void onAdVideoEnd(TPAdInfo tpAdInfo) {
                    NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " onAdVideoEnd: 广告", tpAdInfo.adSourceName);
                    NFAnalytics.Analytics_rv_int("nf_tp_lib", "ad_sdk_video_end", mPlaceId, "", "");
                }

                @Override
                public void onAdClosed(TPAdInfo tpAdInfo) {
                    // A closed ad has been used up, so its source leaves the cache count before
                    // the count is logged.
                    removeCacheCount(tpAdInfo.adSourceId);
                    NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " onAdClosed: 广告", tpAdInfo.adSourceName, "被关闭；mLoadedCount=", NFDebug.LogStr(getCacheCount()));
                    if (NFTradPlus.GetAdListener() != null) {
                        // Sends 1 if onAdReward fired during this show and 4 otherwise; e.g. a
                        // user who closes the video before the reward callback produces 4. Nothing
                        // is sent when no global listener is registered.
                        NFTradPlus.AddListener(mIsRewardedVideoComplete ? 1 : 4
                                , mType, mPlaceId, tpAdInfo, true);
                    }
                    NFAnalytics.Analytics_rv_int("nf_tp_lib", "ad_sdk_close", mPlaceId, "", "");
                    // Cleared only after the result is reported, so the next show starts
                    // unrewarded.
                    mIsRewardedVideoComplete = false;
                    NFTradPlus.HPAnalytics("video_show", tpAdInfo);
                    OnSdkClose();
                }

                @Override
                public void onAdReward(TPAdInfo tpAdInfo) {
                    NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " onAdReward: 奖励项目：", tpAdInfo.rewardName, " ， 奖励数量：", NFDebug.LogStr(tpAdInfo.rewardNumber));
                    mIsRewardedVideoComplete = true;
                    NFAnalytics.Analytics_rv_int("nf_tp_lib", "ad_sdk_reward", mPlaceId, "", "");
                }
            });
            // Per-layer load callbacks, used to track the cached ad count
            mTpReward.setAllAdLoadListener(new LoadAdEveryLayerListener() {
                @Override
                public void onAdAllLoaded(boolean hasLoaded) {
                    NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " onAdAllLoaded: 该广告位下所有广告加载结束，是否有广告加载成功 ：", NFDebug.LogStr(hasLoaded));
                }

                @Override
                public void onAdStartLoad(String unitId) {

                }

                @Override
                public void onAdIsLoading(String unitId) {

                }

                @Override
                public void onBiddingStart(TPAdInfo tpAdInfo) {

                }

                @Override
                public void oneLayerLoaded(TPAdInfo tpAdInfo) {
                    // Each source that finishes loading adds to the count that isReady reads for
                    // any readyType other than 1.
                    addCacheCount(tpAdInfo.adSourceId);
                    NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " oneLayerLoaded:  广告" + tpAdInfo.adSourceName + " 加载成功 mLoadedCount=" + getCacheCount());

                }

                @Override
                public void oneLayerLoadStart(TPAdInfo tpAdInfo) {

                }

                @Override
                public void oneLayerLoadFailed(TPAdError tpAdError, TPAdInfo tpAdInfo) {
                    NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " oneLayerLoadFailed:  广告", tpAdInfo.adSourceName, " 加载失败，code : ", NFDebug.LogStr(tpAdError.getErrorCode()), " , Msg : ", tpAdError.getErrorMsg());
                }

                @Override
                public void onBiddingEnd(TPAdInfo tpAdInfo, TPAdError tpAdError) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadAd() {
        if (mTpReward != null) {
            // Does nothing before initAd or after onDestroy, since mTpReward is null then.
            mTpReward.loadAd();
        }
    }

    @Override
    public void showAd(String placeId) {
        try {
            mPlaceId = placeId;
            // A null or empty id becomes the text "null", so analytics and listeners always get a
            // value. The scene lookup below still uses the caller's original placeId.
            if (NFString.IsNullOrEmpty(mPlaceId)) {
                mPlaceId = "null";
            }
            NFAnalytics.Analytics_rv_int("nf_tp_lib", "ad_request", mPlaceId, "", "");
            String scene = TradPlusService.getInstance().GetPlaceScene(placeId);
            // Enters the scenario only when a scene is configured for this place. The same scene
            // value, possibly empty, is later passed to showAd.
            if (mTpReward != null && !NFString.IsNullOrEmpty(scene)) {
                mTpReward.entryAdScenario(scene);
            }
            // Readiness here asks the SDK itself (readyType 1) rather than the cache count. A
            // missing mTpReward therefore falls through to showAdFailed.
            if (isReady(1, mPlaceId)) {
                NFAnalytics.Analytics_rv_int("nf_tp_lib", "ad_show", mPlaceId, "", "");
                OnAdShowing();
                // The SDK show call is posted to the UI thread. OnAdShowing has already run on the
                // calling thread.
                mActivity.runOnUiThread(() -> {
                    mTpReward.showAd(mActivity, scene);
                });
            } else {
                showAdFailed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showAdFailed();
        }
    }

    @Override
    public boolean isReady(int readyType, String placeId) {
        // readyType 1 returns the SDK's own answer, or false when no ad object exists. Any other
        // value logs an ad_check event and returns true only while the cache count is above zero.
        if (readyType == 1) {
            if (mTpReward != null) return mTpReward.isReady();
        } else {
            NFAnalytics.Analytics_rv_int("nf_tp_lib", "ad_check", mPlaceId, "", "");
            return getCacheCount() > 0;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        if (mTpReward != null) {
            mTpReward.onDestroy();
            // With the reference cleared, loadAd becomes a no-op and showAd reports failure.
            mTpReward = null;
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    private void showAdFailed() {
        // Sends code 2 with the final flag true, unlike the impression-failure path in
        // onAdVideoError, which passes false. A toast appears only in debug builds.
        NFTradPlus.AddListener(2, mType, mPlaceId, null, true);
        if (NFDebug.IsDebug())
            CustomToast.makeText_UiThread(mActivity, NFLanguage.GetLanguage(R.string.lib_tp_ad_failed));
    }
}
