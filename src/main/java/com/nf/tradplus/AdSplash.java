/*
 * Wraps one TradPlus splash ad unit. initAd adds a hidden container layout to the activity on the
 * UI thread, creates the TPSplash with an orientation parameter and a listener, then starts the
 * first load. Loading and showing are also posted to the UI thread, so the container lookup is
 * queued before the SDK receives it. The container is made visible only for a show and hidden
 * again on close. Every load failure and every close immediately requests a fresh ad through
 * TryLoadAd(0).
 */
package com.nf.tradplus;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nf.ad.AdInterface;
import com.nf.analytics.NFAnalytics;
import com.nf.model.NFParamAd;
import com.nf.util.AppInfoUtil;
import com.nf.util.NFDebug;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.open.splash.SplashAdListener;
import com.tradplus.ads.open.splash.TPSplash;

import java.util.HashMap;
import java.util.Map;

public class AdSplash extends AdInterface {

    ViewGroup adContainer;
    TPSplash tpSplash;

    public AdSplash(Activity context, NFParamAd param, int type) {
        super(context, param, type);
        // A fixed label, so load-time analytics before any show report "Splash". showAd later
        // overwrites it with the caller's id.
        mPlaceId = "Splash";
    }

    public AdSplash(Activity context, String placeId) {
        super(context, placeId);
        // Same fixed label as the other constructor.
        mPlaceId = "Splash";
    }

    @Override
    public void initAd() {
        if (mIsInit) return;
        // Raised before the activity check and lowered again if there is none, so initAd can be
        // retried.
        mIsInit = true;

        if (mActivity == null) {
            mIsInit = false;
            return;
        }
        mActivity.runOnUiThread(() -> {
            try {
                //初始化开屏广告UI
                FrameLayout.LayoutParams viewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                viewParams.gravity = Gravity.CENTER_HORIZONTAL;
                View root = LayoutInflater.from(mActivity).inflate(R.layout.tp_splash, null);
                if (root != null) {
                    // addContentView layers the splash layout over the existing content rather
                    // than replacing it.
                    mActivity.addContentView(root, viewParams);
                    adContainer = mActivity.findViewById(R.id.splash_container);
                    // The container stays hidden until showAd has a ready ad to put in it.
                    adContainer.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        try {
            tpSplash = new TPSplash(mActivity, mParamAd.Value);

            Map<String, Object> customParams = new HashMap<>();
            //设置 bidding 广告开屏方向
            if (AppInfoUtil.IsPortrait()) {
                // 1 for portrait, otherwise 2 for landscape, read by the SDK under this key.
                customParams.put("Admob_Direction", 1);
            } else {
                customParams.put("Admob_Direction", 2);
            }
            tpSplash.setCustomParams(customParams);

            tpSplash.setAdListener(new SplashAdListener() {
                // requestAd时，加载成功或者加载失败回调
                @Override
                public void onAdLoaded(TPAdInfo tpAdInfo, TPBaseAd tpAd) {
                    NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " onAdLoaded ");
                    NFAnalytics.Analytics_s("nf_tp_lib", "ad_sdk_load_success", mPlaceId, "", "");
                    NFTradPlus.HPAnalytics("splash_loaded", tpAdInfo);
                    OnAdLoaded();
                }

                @Override
                public void onAdLoadFailed(TPAdError errorInfo) {
                    NFDebug.LogW("nf_tp_lib", NFDebug.LogAdType(mType), " onAdFailed: ", NFDebug.LogStr(errorInfo.getErrorCode()), " msg ： ", errorInfo.getErrorMsg());
                    NFAnalytics.Analytics_s("nf_tp_lib", "ad_sdk_load_fail", mPlaceId, "", TradPlusService.getInstance().GetErrCode(errorInfo.getErrorCode()));
                    OnAdLoadFailed();
                    // A failed load is retried at once, so the unit keeps trying to have a splash
                    // ready.
                    TryLoadAd(0);
                }

                // 开屏广告展示成功
                @Override
                public void onAdImpression(TPAdInfo tpAdInfo) {
                    NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " onAdImpression");
                    NFAnalytics.Analytics_s("nf_tp_lib", "ad_sdk_impression", mPlaceId, "", "");
                    NFTradPlus.HPAnalytics("splash_show", tpAdInfo);
                    NFTradPlus.AddListener(18, mType, mPlaceId, tpAdInfo, false);
                    OnSdkImpression();
                }

                @Override
                public void onAdShowFailed(TPAdInfo tpAdInfo, TPAdError tpAdError) {

                }

                // 开屏广告点击回调
                @Override
                public void onAdClicked(TPAdInfo tpAdInfo) {
                    NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " onAdClicked");
                    NFAnalytics.Analytics_s("nf_tp_lib", "ad_sdk_clicked", mPlaceId, "", "");
                    NFTradPlus.HPAnalytics("splash_tap", tpAdInfo);
                }

                // 开屏广告关闭回调
                @Override
                public void onAdClosed(TPAdInfo tpAdInfo) {
                    NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " onAdClosed");
                    NFAnalytics.Analytics_s("nf_tp_lib", "ad_sdk_close", mPlaceId, "", "");
                    OnSdkClose();
                    // Requests the next splash right away. The container is hidden after that
                    // request, and the close result (code 15) is sent last.
                    TryLoadAd(0);
                    adContainer.setVisibility(View.GONE);
                    NFTradPlus.AddListener(15, mType, mPlaceId, tpAdInfo, false);
                }
            });
            loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadAd() {
        // Cleared before each request, so showAd refuses to show until the new load has succeeded.
        mIsLoaded = false;
        if (mActivity != null) {
            mActivity.runOnUiThread(() -> {
                try {
                    if (tpSplash != null) {
                        NFAnalytics.Analytics_s("nf_tp_lib", "ad_load", mPlaceId, "", "");
                        // The SDK receives the container it will render the splash into.
                        tpSplash.loadAd(adContainer);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    // is ready and show splash when need
    @Override
    public void showAd(String placeId) {
        mPlaceId = placeId;
        if (mActivity != null) {
            NFAnalytics.Analytics_s("nf_tp_lib", "ad_request", mPlaceId, "", "");
            // Returns without notifying any listener; only a debug log records the refusal.
            if (!mIsLoaded) {
                NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(mType), " onAdFailed: 还没加载成功");
                return;
            }
            OnAdShowing();
            mActivity.runOnUiThread(() -> {
                try {
                    // mIsLoaded can be true while the SDK is no longer ready, so both are checked
                    // before the container is revealed.
                    if (tpSplash != null && tpSplash.isReady()) {
                        NFAnalytics.Analytics_s("nf_tp_lib", "ad_load", mPlaceId, "", "");
                        adContainer.setVisibility(View.VISIBLE);
                        tpSplash.showAd();
                    } else {
                        // Nothing is shown, so the showing state set above ends here.
                        OnSdkImpressionFailed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    // judge now is show splash ad
    @Override
    public boolean isReady() {
        // The argument-free check asks the SDK directly (readyType 1) and ignores the place id.
        return isReady(1, "");
    }

    @Override
    public boolean isReady(int readyType, String placeId) {
        // readyType 1 returns the SDK's own readiness; any other value returns the load flag.
        // Without a TPSplash the answer is always false.
        if (tpSplash != null) {
            if (readyType == 1)
                return tpSplash.isReady();
            else
                return mIsLoaded;
        }
        return false;
    }


    @Override
    public void onDestroy() {
        // The container is hidden and released before the SDK object is destroyed and cleared.
        if (adContainer != null) {
            adContainer.setVisibility(View.GONE);
            adContainer = null;
        }
        if (tpSplash != null) {
            tpSplash.onDestroy();
            tpSplash = null;
        }

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    public void setLevelHomeStatus(boolean flag) {
    }
}
