/*
 * Subclasses drive an ad SDK and call the On* hooks, which update the loaded and loading flags,
 * the retry counter and a static showing flag that every slot reads. A failed load is retried
 * through TryLoadAd, which posts a "Load" message on the "nf_ad_lib" adapter; AdBase finds the
 * slot again by mMapKey and calls loadAd. The per-source counts track loaded layers. checkCd and
 * checkNewUser read whole seconds from "TradPlus", and a missing object or key counts as 0.
 */
package com.nf.ad;

import android.app.Activity;
import android.os.SystemClock;

import com.alibaba.fastjson.JSONObject;
import com.nf.entry.GameEntry;
import com.nf.model.NFParamAd;
import com.nf.util.NFDebug;
import com.nf.util.NFSetting;
import com.nf.util.NFTimes;

import java.util.HashMap;
import java.util.Map;

/**
 * One ad slot of an ad library. Keeps the loaded layers per ad source, the full-screen showing flag (one
 * full-screen ad at a time, across slots), the interstitial cooldown ("lib_int_cd", seconds after a close) and
 * the new-user gate ("lib_int_new_user", seconds after the first start), both read from the config's "TradPlus".
 */
public abstract class AdInterface {
    public static final String FirstOpenTime = "nf_ad_first_open_time";
    /**
     * Static, so it is shared by every instance: OnAdShowing sets it, and both
     * OnSdkImpressionFailed and OnSdkClose clear it.
     */
    private static boolean sShowing;

    protected Activity mActivity;
    protected NFParamAd mParamAd;
    public int mType;
    protected int mIdx = 1;
    /**
     * Built from mIdx, which is still 1 when the constructor runs, so type 4 gives "4_1". It must
     * equal the key AdBase stores the slot under, or delayed "Load" messages find nothing.
     */
    protected String mMapKey;
    protected String mPlaceId;
    protected boolean mIsInit;
    protected boolean mIsLoaded;
    protected boolean mIsLoading;
    /**
     * Set to 2 when showing and to 3 after a close or a failed impression.
     */
    protected int mAdStatus;
    protected int mTryCount;
    /**
     * An elapsedRealtime value in ms. It starts at 0, so checkCd is true until the first updateCd.
     */
    protected long mCdEndTime;
    protected final Map<String, Integer> mCacheCount = new HashMap<>();

    public AdInterface(Activity activity, NFParamAd paramAd, int type) {
        mActivity = activity;
        mParamAd = paramAd;
        mType = type;
        mMapKey = AdBase.MapKey(type, mIdx);
    }

    /**
     * Placement-id constructor: type 0 and an empty NFParamAd, so mMapKey becomes "0_1".
     */
    public AdInterface(Activity activity, String placeId) {
        this(activity, new NFParamAd(""), 0);
        mPlaceId = placeId;
    }

    public abstract void initAd();

    public abstract void loadAd();

    public abstract void showAd(String placeId);

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onDestroy();

    public void showAd(String placeId, int x, int y) {
        showAd(placeId);
    }

    public void closeAd() {
        NFDebug.LogD("nf_ad_lib", NFDebug.LogAdType(mType), " closeAd: nothing to close");
    }

    public boolean isReady() {
        return mIsLoaded;
    }

    /**
     * Default ignores both arguments; subclasses can check per type or place.
     */
    public boolean isReady(int type, String placeId) {
        return isReady();
    }

    protected void OnAdLoaded() {
        // Resets mTryCount so the next failure series starts again at 2 s.
        mIsLoaded = true;
        mTryCount = 0;
    }

    protected void OnAdLoadFailed() {
        // Leaves mTryCount as is, so each failure in a row makes the next TryLoadAd wait longer.
        mIsLoaded = false;
        mIsLoading = false;
    }

    protected void OnAdShowing() {
        sShowing = true;
        mAdStatus = 2;
    }

    protected void OnSdkImpression() {
        NFDebug.LogD("nf_ad_lib", NFDebug.LogAdType(mType), " impression ", mPlaceId);
    }

    protected void OnSdkImpressionFailed() {
        sShowing = false;
        mAdStatus = 3;
    }

    protected void OnSdkClose() {
        sShowing = false;
        mAdStatus = 3;
        // Clears the loaded flag, so isReady stays false until the next load succeeds.
        mIsLoaded = false;
    }

    protected boolean CheckShowedStatus() {
        return sShowing;
    }

    /**
     * Loads again later through the ad library's delayed message: 2 s after the first failure, doubling up to
     * 64 s; extraSeconds is added. A successful load starts the series again.
     */
    protected void TryLoadAd(int extraSeconds) {
        mTryCount++;
        // Example: extraSeconds 0 gives 1<<1 = 2 s on the first try and 1<<2 = 4 s on the second.
        // From try 6 on the shift is capped, giving 64 s. With extraSeconds 3 on try 2 the delay
        // is (3+4)*1000 = 7000 ms.
        int delay = (extraSeconds + (1 << Math.min(mTryCount, 6))) * 1000;
        NFDebug.LogD("nf_ad_lib", NFDebug.LogAdType(mType), " TryLoadAd in ", String.valueOf(delay), " ms");
        AdBase adBase = (AdBase) GameEntry.Adapter().GetBase("nf_ad_lib");
        // If "nf_ad_lib" is not registered, nothing is scheduled, although mTryCount has already
        // grown.
        if (adBase != null) {
            adBase.SendMessageDelayed(mMapKey, "Load", mType, delay);
        }
    }

    protected void addCacheCount(String adSourceId) {
        Integer count = mCacheCount.get(adSourceId);
        mCacheCount.put(adSourceId, count == null ? 1 : count + 1);
    }

    protected void removeCacheCount(String adSourceId) {
        // An unknown source is ignored. A count that would reach 0 is removed, so the map holds
        // only positive counts.
        Integer count = mCacheCount.get(adSourceId);
        if (count == null) {
            return;
        }
        if (count <= 1) {
            mCacheCount.remove(adSourceId);
        } else {
            mCacheCount.put(adSourceId, count - 1);
        }
    }

    protected int getCacheCount() {
        // Total loaded layers across all ad sources.
        int sum = 0;
        for (int count : mCacheCount.values()) {
            sum += count;
        }
        return sum;
    }

    protected void updateCd() {
        // With lib_int_cd 30 the cooldown ends 30000 ms from now; without a value it ends at once.
        mCdEndTime = SystemClock.elapsedRealtime() + ConfigInt("lib_int_cd") * 1000L;
    }

    protected boolean checkCd() {
        return SystemClock.elapsedRealtime() >= mCdEndTime;
    }

    protected boolean checkNewUser() {
        // The value is 0 if AdBase.Init never stored the first-open time. The whole epoch time
        // then counts as elapsed, which makes the user "new" only for an enormous limit. This uses
        // wall-clock time, unlike updateCd.
        long first = NFSetting.GetLong(FirstOpenTime, 0L);
        return NFTimes.CurrentTimeMillis() - first < ConfigInt("lib_int_new_user") * 1000L;
    }

    private static int ConfigInt(String key) {
        JSONObject config = GameEntry.ConfigService().GetConfig().getJSONObject("TradPlus");
        // fastjson's getIntValue returns 0 for an absent key.
        return config == null ? 0 : config.getIntValue(key);
    }
}
