package com.nf.tradplus;

import android.app.Activity;

import com.nf.ad.AdInfo;
import com.nf.ad.AdListener;
import com.nf.analytics.FBBase;
import com.nf.entry.GameEntry;
import com.nf.util.NFBundle;
import com.nf.util.NFDebug;
import com.tradplus.ads.base.bean.TPAdInfo;

/**
 * The TradPlus library's entry point: starts TradPlusService and hands the ad results to the app's AdListener,
 * those the game waits for (1 reward, 4 no reward, 2 failed, 15 closed) to OnVideoAdReward, the rest to
 * AdStatusListen.
 */
public class NFTradPlus {
    private static AdListener mAdListener;

    public static void SetAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public static AdListener GetAdListener() {
        return mAdListener;
    }

    public static void InitActivity(Activity activity) {
        TradPlusService.getInstance().Init(activity, true);
    }

    public static void AddListener(int status, int adType, String placeId, TPAdInfo tpAdInfo) {
        AddListener(status, adType, placeId, tpAdInfo, false);
    }

    public static void AddListener(int status, int adType, String placeId, TPAdInfo tpAdInfo, boolean toGame) {
        NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(adType), " AddListener ", String.valueOf(status), " ", placeId);
        if (mAdListener == null) {
            return;
        }
        AdInfo info = AdInfo.Create();
        info.mStatus = status;
        info.mType = adType;
        info.mPlaceId = placeId;
        if (tpAdInfo != null) {
            info.mAdSource = tpAdInfo.adSourceName;
            info.mEcpm = tpAdInfo.ecpm;
        }
        if (toGame) {
            mAdListener.OnVideoAdReward(info);
        } else {
            mAdListener.AdStatusListen(info);
        }
        info.ToRecycle();
    }

    /**
     * The ecpm an ad source reports, as a number; 0 when it reports none or no number.
     */
    public static double GetEcpm(TPAdInfo tpAdInfo) {
        try {
            return Double.parseDouble(tpAdInfo.ecpm);
        } catch (NullPointerException | NumberFormatException e) {
            return 0;
        }
    }

    public static void HPAnalytics(String eventName, TPAdInfo tpAdInfo) {
        NFDebug.LogD("nf_tp_lib", eventName, " ", tpAdInfo.adSourceName, " ", tpAdInfo.ecpm);
        FBBase fbBase = GameEntry.FBBase();
        if (fbBase != null) {
            NFBundle bundle = NFBundle.CreateAuto("ad_source", tpAdInfo.adSourceName);
            bundle.putBundle("ecpm", tpAdInfo.ecpm);
            fbBase.OnEvent(eventName, bundle);
            bundle.recycle();
        }
    }
}
