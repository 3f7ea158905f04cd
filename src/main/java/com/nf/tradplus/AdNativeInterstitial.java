/*
 * Shows a TradPlus native ad as an interstitial inside containers taken from the activity's
 * layout. initAd finds the outer and inner containers, hides the outer one, sizes the inner
 * margins and the close label from a resource array, then creates the TPNative, attaches listeners
 * and starts the first load. showAd sets the status to 2 and posts the render into the inner
 * container on the UI thread. closeAd, called by a caller or by the close label, clears the
 * container, hides it and posts the next load. The SDK callbacks report through NFAnalytics and
 * NFTradPlus.AddListener, reading mPlaceId and mType set by these calls.
 */
package com.nf.tradplus;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nf.ad.AdInterface;
import com.nf.analytics.NFAnalytics;
import com.nf.entry.GameEntry;
import com.nf.model.NFParamAd;
import com.nf.util.AppInfoUtil;
import com.nf.util.CustomToast;
import com.nf.util.DeviceUtil;
import com.nf.util.NFDebug;
import com.nf.util.NFLanguage;
import com.nf.util.NFString;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.open.LoadAdEveryLayerListener;
import com.tradplus.ads.open.nativead.NativeAdListener;
import com.tradplus.ads.open.nativead.TPNative;

public class AdNativeInterstitial extends AdInterface
{
    /**
     * Outer container whose visibility shows or hides the whole ad, and whose X/Y showAd(placeId,
     * px, py) moves.
     */
    ViewGroup						mAdContainer;
    /**
     * The ad view is rendered into this container, ReLayoutView sets its margins, and closeAd
     * empties it.
     */
    ViewGroup						mAdContainerInner;
    /**
     * Null until initAd creates it and null again after onDestroy; isReady and loadAd check it for
     * null.
     */
    TPNative						mTpNative;

    public AdNativeInterstitial(Activity activity, NFParamAd adUnit, int adType)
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
        // After this, isReady is false and loadAd does nothing, and initAd will not rebuild the
        // object because mIsInit stays true.
        if (mTpNative != null)
        {
            mTpNative.onDestroy();
            mTpNative = null;
        }
    }

    @Override
    public void onPause()
    {

    }

    @Override
    public void initAd()
    {
        // The flag is set before any work so that a second call returns at once. It is cleared
        // only when there is no activity, so a later call can retry.
        if (mIsInit)
            return;
        mIsInit = true;
        if (mActivity == null)
        {
            mIsInit = false;
            return;
        }

        // The activity's layout must contain both ids. These lookups run outside the try block, so
        // a missing view throws to the caller.
        mAdContainer = mActivity.findViewById(com.nf.common.lib.R.id.native_int_container);
        mAdContainerInner = mActivity.findViewById(com.nf.common.lib.R.id.native_container_inner);
        // The container stays hidden until showAd posts the render.
        mAdContainer.setVisibility(View.GONE);
        // Must come after both lookups, because it reads the layout params of both containers.
        ReLayoutView();

        try {
            // mParamAd.Value is passed as the ad unit id; it is also logged when a load starts.
            mTpNative = new TPNative(mActivity,mParamAd.Value);
            NativeAdListener nativeAdListener = new NativeAdListener() {
                @Override
                public void onAdLoaded(TPAdInfo adInfo, TPBaseAd baseAd) {
                    NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " onAdLoaded: ", adInfo.adSourceName, "加载成功");
                    NFAnalytics.Analytics_na_int("nf_tp_lib","ad_sdk_load_success","success","","");
                }

                @Override
                public void onAdLoadFailed(TPAdError adError) {
                    NFDebug.LogW("nf_tp_lib", NFDebug.LogAdType(mType), " onAdLoadFailed: 加载失败，code :", NFDebug.LogStr(adError.getErrorCode()), ", msg : " , adError.getErrorMsg());
                    // The SDK error code goes through GetErrCode before it reaches analytics.
                    NFAnalytics.Analytics_na_int("nf_tp_lib","ad_sdk_load_fail","fail","",TradPlusService.getInstance().GetErrCode(adError.getErrorCode()));
                }

                @Override
                public void onAdImpression(TPAdInfo adInfo) {
                    NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " onAdImpression: ", adInfo.adSourceName, "展示了");
                    // ecpm arrives as a string. A missing or non-numeric value counts as 0.
                    GameEntry.RBI().IntShow(NFTradPlus.GetEcpm(adInfo));
                    NFAnalytics.Analytics_na_int("nf_tp_lib","ad_sdk_impression",mPlaceId,"","");
                    NFTradPlus.HPAnalytics("native_interstitial_show", adInfo);
                    // Passes event code 18 with the impression's adInfo, the same code AdReward
                    // sends on its impression.
                    NFTradPlus.AddListener(18, mType, mPlaceId, adInfo);
                }

                @Override
                public void onAdShowFailed(TPAdError adError, TPAdInfo adInfo) {
                    NFDebug.LogW("nf_tp_lib", NFDebug.LogAdType(mType), " onAdShowFailed: 展示失败，code :", NFDebug.LogStr(adError.getErrorCode()), ", msg : " , adError.getErrorMsg());
                    NFAnalytics.Analytics_na_int("nf_tp_lib","ad_sdk_imp_fail","fail","",TradPlusService.getInstance().GetErrCode(adError.getErrorCode()));
                }

                @Override
                public void onAdClicked(TPAdInfo adInfo) {
                    NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " onAdClicked: ", adInfo.adSourceName, "被点击了");
                    NFAnalytics.Analytics_na_int("nf_tp_lib","ad_sdk_clicked",mPlaceId,"","");
                    NFTradPlus.HPAnalytics("native_interstitial_tap", adInfo);
                }

                @Override
                public void onAdClosed(TPAdInfo adInfo) {
                    removeCacheCount(adInfo.adSourceId);
                    NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " onAdClosed: ", adInfo.adSourceName, "广告关闭");
                    NFAnalytics.Analytics_na_int("nf_tp_lib","ad_sdk_close",mPlaceId,"","");
                }
            };
            mTpNative.setAdListener(nativeAdListener);
            // Every per-layer callback is empty here, so this class keeps no per-layer cache
            // count.
            mTpNative.setAllAdLoadListener(new LoadAdEveryLayerListener() {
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
                public void oneLayerLoaded(TPAdInfo tpAdInfo)
                {

                }

                @Override
                public void oneLayerLoadFailed(TPAdError tpAdError, TPAdInfo tpAdInfo)
                {

                }

                @Override
                public void onAdAllLoaded(boolean hasLoaded){}

                @Override
                public void onAdIsLoading(String unitId){}
            });
            // The first load starts as soon as initialization finishes.
            loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadAd()
    {
        // Does nothing if initAd failed or after onDestroy, and also when no outer container was
        // found.
        if(mTpNative != null) {
            NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " onAdLoaded: 开始加载TPNativeInt");
            if (mActivity != null && mAdContainer != null) {
                NFAnalytics.Analytics_na_int("nf_tp_lib","ad_load","load","","");
                // The SDK load is posted to the UI thread. The null check is repeated inside
                // because onDestroy can run before the runnable does.
                mActivity.runOnUiThread(() -> {
                    if (mTpNative != null) {
                        NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " 开始 loadAd: ", mParamAd.Value);
                        mTpNative.loadAd();
                    }
                });
            }
        }
    }

    /**
     * Last applied position, 0 at start, so a first call with (0, 0) leaves the container where
     * the layout put it.
     */
    int m_px, m_py;

    @Override
    public void showAd(String placeId, int px, int py)
    {
        // Moves the container only when the position changes. For example, showAd("a",100,200)
        // followed by showAd("b",100,200) sets X/Y once.
        if (m_px != px || m_py != py)
        {
            m_px = px;
            m_py = py;
            mAdContainer.setX(m_px);
            mAdContainer.setY(m_py);
        }
        showAd(placeId);
    }

    @Override
    public void showAd(String placeId)
    {
        try
        {
            mPlaceId = placeId;
            // An empty or null place id is replaced by the literal "null" for analytics and
            // listeners.
            if (NFString.IsNullOrEmpty(mPlaceId))
                mPlaceId = "null";

            // status 2: the ad is on screen, or its show is posted
            if(mAdStatus == 2)
            {
                showAdFailed();
                return;
            }

            NFAnalytics.Analytics_na_int("nf_tp_lib","ad_request",mPlaceId,"","");

            // The scene is looked up with the raw placeId, not the replaced mPlaceId.
            String scene = TradPlusService.getInstance().GetPlaceScene(placeId);
            if(mTpNative != null && !NFString.IsNullOrEmpty(scene)){
                mTpNative.entryAdScenario(scene);
            }

            // If mTpNative was never created or is destroyed, isReady is false and a failure is
            // reported.
            if (isReady() && mAdContainer != null)
            {
                NFAnalytics.Analytics_na_int("nf_tp_lib","ad_show",mPlaceId,"","");
                // The status becomes 2 before the show is posted, so a closeAd that comes before
                // the runnable has run tears the ad down after it.
                mAdStatus = 2;
                mActivity.runOnUiThread(() -> {
                    NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " 开始展示广告");
                    // Renders with the tp_native_ad_list_item layout, then makes the outer
                    // container visible.
                    mTpNative.showAd(mAdContainerInner, R.layout.tp_native_ad_list_item);
                    mAdContainer.setVisibility(View.VISIBLE);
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
    public void closeAd()
    {
        NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " closeAd");
        // Clearing, reloading and the close report (code 15) happen only while showing. The status
        // still becomes 3 in every case.
        if (mAdStatus == 2)
        {
            if(mActivity != null && mTpNative != null && mAdContainer != null)
                mActivity.runOnUiThread(() -> {
                    NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " closeAd removeView");
                    mAdContainerInner.removeAllViews();
                    mAdContainer.setVisibility(View.GONE);
                    // Loads again after clearing, so that a later showAd can find a ready ad.
                    loadAd();
                });
            NFAnalytics.Analytics_na_int("nf_tp_lib","ad_close",mPlaceId,"","");
            NFTradPlus.AddListener(15, mType, mPlaceId, null, false);
        }
        mAdStatus = 3;
    }

    @Override
    public boolean isReady()
    {
        // Readiness comes only from the SDK. Nothing here keeps a cache count.
        return mTpNative != null && mTpNative.isReady();
    }

    private void showAdFailed()
    {
        // Reports failure with code 2. The toast appears only in debug builds.
        NFTradPlus.AddListener(2, mType, mPlaceId, null, true);
        if (NFDebug.IsDebug())
            CustomToast.makeText_UiThread(mActivity,
                    NFLanguage.GetLanguage(R.string.lib_tp_ad_failed));
    }

    private void ReLayoutView()
    {
        // The array holds at least four dp values in setMargins order (left, top, right, bottom).
        // Each value is converted to px in place.
        int[] margins = AppInfoUtil.GetResIntArray(R.array.lib_tp_native_int_margins);
        ViewGroup.MarginLayoutParams layoutParam = (ViewGroup.MarginLayoutParams)mAdContainerInner
                .getLayoutParams();
        for (int i = 0; i < margins.length; i++)
        {
            margins[i] = DeviceUtil.dip2px(mActivity, margins[i]);
        }
        layoutParam.setMargins(margins[0], margins[1], margins[2], margins[3]);
        TextView close = mAdContainer.findViewById(R.id.native_container_close_text);
        ViewGroup.MarginLayoutParams lpClose = (ViewGroup.MarginLayoutParams)close.getLayoutParams();
        // If the left or right margin is 0, the label goes half its height below the top in light
        // grey. Otherwise it sits across the inner container's top edge: with a top margin of 40
        // px and a height of 30, topMargin = 40 - 15 = 25.
        if (margins[0] == 0 || margins[2] == 0)
        {
            lpClose.topMargin = lpClose.height / 2;
            close.setTextColor(Color.LTGRAY);
        }
        else
        {
            lpClose.topMargin = margins[1] - lpClose.height / 2;
            lpClose.rightMargin = margins[2] - lpClose.width * 2;
            close.setTextColor(Color.WHITE);
        }
        // Tapping the label runs the same closeAd that callers use.
        close.setOnClickListener(v -> {
            closeAd();
        });
    }
}
