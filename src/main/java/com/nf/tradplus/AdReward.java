/*
 * Shows a TradPlus rewarded video and reports reward or no reward when it closes. initAd creates
 * the TPReward and attaches listeners but does not load, so loadAd must be called separately. Each
 * loaded layer raises a cache count, and each close or video error lowers it for that ad source.
 * isReady answers from the SDK for status 1 and from the cache count otherwise. showAd posts the
 * SDK show on the UI thread. onAdReward sets a flag that onAdClosed turns into code 1 or 4 and
 * then clears.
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

public class AdReward extends AdInterface
{
    /**
     * Null until initAd creates it and null again after onDestroy. loadAd, showAd and isReady(1,
     * …) check it for null.
     */
    private TPReward mTpReward              = null;
    /**
     * Set by onAdReward, then read and reset in onAdClosed, so each close reports only the show
     * that just ended.
     */
    private boolean  mIsRewardedVideoComplete = false;

    public AdReward(Activity activity, NFParamAd adUnit, int adType)
    {
        super(activity, adUnit, adType);
    }


    @Override
    public void onResume()
    {
    }

    @Override
    public void onDestroy()
    {
        if (mTpReward != null) {
            mTpReward.onDestroy();
            mTpReward = null;
        }
    }

    @Override
    public void onPause()
    {

    }

    @Override
    public void initAd()
    {
        // The same guard as the native interstitial: it is cleared only when there is no activity,
        // so a later call can retry.
        if (mIsInit)
            return;
        mIsInit = true;
        if (mActivity == null)
        {
            mIsInit = false;
            return;
        }

        try {
            mTpReward = new TPReward(mActivity,mParamAd.Value);
            RewardAdListener rewardAdListener = new RewardAdListener() {
                @Override
                public void onAdLoaded(TPAdInfo adInfo) {
                    NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " onAdLoaded: 广告加载成功");
                    NFAnalytics.Analytics_rv("nf_tp_lib","ad_sdk_load_success","success","","");
                }

                @Override
                public void onAdClicked(TPAdInfo adInfo) {
                    NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " onAdClicked: 广告",adInfo.adSourceName,"被点击");
                    NFAnalytics.Analytics_rv("nf_tp_lib","ad_sdk_clicked",mPlaceId,"","");
                    NFTradPlus.HPAnalytics("video_tap",adInfo);
                }

                @Override
                public void onAdImpression(TPAdInfo adInfo) {
                    // OnSdkImpression runs before the ecpm is read. A missing or non-numeric ecpm
                    // counts as 0.
                    OnSdkImpression();
                    GameEntry.RBI().RvShow(NFTradPlus.GetEcpm(adInfo));
                    NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " onAdImpression: 广告",adInfo.adSourceName,"展示");
                    NFAnalytics.Analytics_rv("nf_tp_lib","ad_sdk_impression",mPlaceId,"","");
                    // Impression event code 18, sent with a trailing false flag.
                    NFTradPlus.AddListener(18, mType, mPlaceId, adInfo, false);
                }

                @Override
                public void onAdFailed(TPAdError adError) {
                    NFDebug.LogW("nf_tp_lib", NFDebug.LogAdType(mType), " onAdFailed: ");
                    // A load failure is logged and counted in analytics only. No listener is told.
                    NFAnalytics.Analytics_rv("nf_tp_lib","ad_sdk_load_fail","fail","",TradPlusService.getInstance().GetErrCode(adError.getErrorCode()));
                }

                @Override
                public void onAdReward(TPAdInfo adInfo) {
                    NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " onAdReward: 奖励项目：",adInfo.rewardName, " ， 奖励数量：",NFDebug.LogStr(adInfo.rewardNumber));
                    mIsRewardedVideoComplete = true;
                    NFAnalytics.Analytics_rv("nf_tp_lib","ad_sdk_reward",mPlaceId,"","");
                }

                @Override
                public void onAdVideoEnd(TPAdInfo adInfo) {
                    NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " onAdVideoEnd: 广告",adInfo.adSourceName);
                    NFAnalytics.Analytics_rv("nf_tp_lib","ad_sdk_video_end",mPlaceId,"","");
                }

                @Override
                public void onAdVideoStart(TPAdInfo adInfo) {

                }

                @Override
                public void onAdVideoError(TPAdInfo adInfo, TPAdError adError) {
                    NFDebug.LogW("nf_tp_lib", NFDebug.LogAdType(mType), " onAdVideoError: ",NFDebug.LogStr(adError.getErrorCode()),",ErrorMsg", adError.getErrorMsg(), ";mLoadedCount=",NFDebug.LogStr(getCacheCount()));
                    // A video error marks the impression as failed, lowers the cache count for
                    // that source and reports failure code 2.
                    OnSdkImpressionFailed();
                    try{
                        removeCacheCount(adInfo.adSourceId);
                        showAdFailed();
                    }catch (Error e)
                    {
                        NFDebug.LogE("nf_tp_lib", "AdReward onAdVideoError " + e.getMessage());
                    }
                }

                @Override
                public void onAdClosed(TPAdInfo adInfo) {
                    // Lowers the cache count for the source that closed before the count is
                    // logged.
                    removeCacheCount(adInfo.adSourceId);
                    NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " onAdClosed: 广告",adInfo.adSourceName,"被关闭；mLoadedCount=" + getCacheCount());
                    // Unlike the other AddListener calls here, this one runs only when a listener
                    // is registered.
                    if (NFTradPlus.GetAdListener() != null)
                    {
                        // 1 when the reward was earned, 4 otherwise
                        NFTradPlus.AddListener(mIsRewardedVideoComplete ? 1 : 4, mType, mPlaceId, adInfo, true);
                    }
                    NFAnalytics.Analytics_rv("nf_tp_lib","ad_sdk_close",mPlaceId,"","");

                    // Reset after reporting, so the next show starts unrewarded.
                    mIsRewardedVideoComplete = false;
                    NFTradPlus.HPAnalytics("video_show",adInfo);
                    OnSdkClose();
                }
            };
            mTpReward.setAdListener(rewardAdListener);
            mTpReward.setAllAdLoadListener(new LoadAdEveryLayerListener() {
                @Override
                public void onAdStartLoad(String unitId)
                {

                }

                @Override
                public void oneLayerLoadStart(TPAdInfo tpAdInfo)
                {

                }

                @Override
                public void onBiddingStart(TPAdInfo tpAdInfo)
                {

                }

                @Override
                public void onBiddingEnd(TPAdInfo tpAdInfo, TPAdError tpAdError)
                {

                }

                @Override
                public void oneLayerLoaded(TPAdInfo adInfo) {
                    // Each layer that loads adds to the cache count under its ad source id, and
                    // isReady(status other than 1) reads that count.
                    addCacheCount(adInfo.adSourceId);
                    NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " oneLayerLoaded:  广告",adInfo.adSourceName," 加载成功 mLoadedCount =", NFDebug.LogStr(getCacheCount()));
                }
                @Override
                public void oneLayerLoadFailed(TPAdError error, TPAdInfo adInfo) {
                    NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " oneLayerLoadFailed:  广告",adInfo.adSourceName," 加载失败，code :", NFDebug.LogStr(error.getErrorCode())," , Msg : "+error.getErrorMsg());
                }

                @Override
                public void onAdAllLoaded(boolean hasLoaded) {
                    // hasLoaded is only logged, as whether any layer loaded.
                    NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " onAdAllLoaded: 该广告位下所有广告加载结束，是否有广告加载成功 ：", NFDebug.LogStr(hasLoaded));
                }

                @Override
                public void onAdIsLoading(String unitId){}
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadAd()
    {
        // Needed after initAd, which does not start a load itself. Does nothing before initAd or
        // after onDestroy.
        if (mTpReward != null)
            mTpReward.loadAd();
    }

    @Override
    public void showAd(String placeId)
    {
        try
        {
            mPlaceId = placeId;
            if (NFString.IsNullOrEmpty(mPlaceId))
                mPlaceId = "null";
            NFAnalytics.Analytics_rv("nf_tp_lib","ad_request",mPlaceId,"","");

            // The same scene is entered on the SDK and passed to showAd. It may be null or empty,
            // and then no scenario is entered.
            String scene = TradPlusService.getInstance().GetPlaceScene(placeId);
            if(mTpReward != null && !NFString.IsNullOrEmpty(scene)){
                mTpReward.entryAdScenario(scene);
            }

            // Status 1 asks the SDK directly rather than relying on the cache count.
            if (isReady(1, mPlaceId))
            {
                NFAnalytics.Analytics_rv("nf_tp_lib","ad_show",mPlaceId,"","");
                // OnAdShowing runs before the show is posted, on the calling thread.
                OnAdShowing();
                mActivity.runOnUiThread(() -> {
                    mTpReward.showAd(mActivity, scene);
                });
            }
            else
            {
                showAdFailed();
            }
        }catch (Exception e)
        {
            e.printStackTrace();
            showAdFailed();
        }
    }

    @Override
    public boolean isReady(int status, String placeId)
    {
        // Any other status logs an ad_check event and returns true while the cache count is above
        // 0.
        if (status == 1)
            return mTpReward!=null && mTpReward.isReady();
        else
            NFAnalytics.Analytics_rv("nf_tp_lib","ad_check",mPlaceId,"","");
        return getCacheCount() > 0;
    }

    private void showAdFailed()
    {
        // Reports failure with code 2, and shows a toast only in debug builds.
        NFTradPlus.AddListener(2, mType, mPlaceId, null, true);
        if (NFDebug.IsDebug())
            CustomToast.makeText_UiThread(mActivity,
                    NFLanguage.GetLanguage(R.string.lib_tp_ad_failed));
    }

}
