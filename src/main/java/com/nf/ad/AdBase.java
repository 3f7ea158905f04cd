package com.nf.ad;

import android.app.Activity;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.nf.adapter.BaseAdapter;
import com.nf.entry.GameEntry;
import com.nf.model.NFParamAd;
import com.nf.util.NFDebug;
import com.nf.util.NFSetting;
import com.nf.util.NFTimes;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An ad library registered as "nf_ad_lib": it holds one ad object per config key that is present in
 * mParaObject (an empty unit id too, whose loads then fail), keyed by ad type and slot index.
 */
public abstract class AdBase extends BaseAdapter {
    public static final int MSG_AD = 190101;

    public boolean mIsDebug;
    public JSONObject mParaObject;
    public String mTagName = "nf_ad_lib";
    protected final Map<String, AdInterface> mAdMap = new LinkedHashMap<>();
    protected boolean mIsSubSdkInit;

    public static String MapKey(int type, int idx) {
        return type + "_" + idx;
    }

    public void Init() {
        if (NFSetting.GetLong(AdInterface.FirstOpenTime, 0L) == 0L) {
            NFSetting.SetLong(AdInterface.FirstOpenTime, NFTimes.CurrentTimeMillis());
        }
    }

    public abstract void Init(Activity activity, boolean isInitSdk);

    public abstract void initSdk();

    public abstract void ShowAdInspector();

    public abstract void showAd(int adType, String cpPlaceId);

    public abstract void closeAd(int adType);

    public abstract boolean checkAD(int adType);

    public abstract boolean checkAD(int adType, String cpPlaceId);

    public abstract void onLoadAD(int adType, String cpPlaceId);

    public abstract void OnLoadConfigAd(AdParam adParam);

    public abstract void ShowConfigAd(AdParam adParam);

    public abstract void CloseConfigAd(AdParam adParam);

    public abstract boolean CheckConfigAd(AdParam adParam);

    /**
     * Replaces the ad object of this type; once the SDK has started the new object is started at once.
     */
    protected void CreatorAd(String key, Class<? extends AdInterface> cls, int type) {
        if (mParaObject == null || !mParaObject.containsKey(key)) {
            return;
        }
        try {
            AdInterface ad = cls.getConstructor(Activity.class, NFParamAd.class, int.class)
                    .newInstance(mActivity, new NFParamAd(mParaObject.getString(key)), type);
            AdInterface old = mAdMap.put(ad.mMapKey, ad);
            if (old != null) {
                old.onDestroy();
            }
            NFDebug.LogD(mTagName, NFDebug.LogAdType(type), " CreatorAd ", key);
            if (mIsSubSdkInit) {
                StartAd(ad);
            }
        } catch (ReflectiveOperationException e) {
            NFDebug.LogE(mTagName, "CreatorAd ", key, " ", e.toString());
        }
    }

    /**
     * Called once the SDK has started: every ad object starts, and the rewarded kinds (4, 12), whose initAd does
     * not load, load.
     */
    protected void InitSubSdk() {
        mIsSubSdkInit = true;
        for (AdInterface ad : mAdMap.values()) {
            StartAd(ad);
        }
    }

    private void StartAd(AdInterface ad) {
        ad.initAd();
        if (ad.mType == 4 || ad.mType == 12) {
            ad.loadAd();
        }
    }

    public AdInterface GetAdObj(int adType, int idx) {
        return mAdMap.get(MapKey(adType, idx));
    }

    public int GetPlaceIdx(String cpPlaceId) {
        AdConfigData data = GameEntry.AdManager().GetConfigByPlaceId(cpPlaceId);
        return data == null ? 1 : data.Idx;
    }

    public String GetPlaceScene(String cpPlaceId) {
        AdConfigData data = GameEntry.AdManager().GetConfigByPlaceId(cpPlaceId);
        return data == null ? null : data.Scene;
    }

    /**
     * Runs the action ("Load") on the ad object mapKey after delay ms, through the activity's delayed messages.
     */
    public void SendMessageDelayed(String mapKey, String action, int type, int delay) {
        NFDebug.LogD(mTagName, NFDebug.LogAdType(type), " ", action, " in ", String.valueOf(delay), " ms");
        GameEntry.Activity().SendMessageDelayed(MSG_AD, new String[]{mapKey, action}, delay);
    }

    @Override
    public void myHandleMessage(Message msg) {
        if (msg.what != MSG_AD) {
            return;
        }
        String[] args = (String[]) msg.obj;
        AdInterface ad = mAdMap.get(args[0]);
        if (ad != null && "Load".equals(args[1])) {
            ad.loadAd();
        }
    }

    @Override
    public void onDestroy() {
        for (AdInterface ad : mAdMap.values()) {
            ad.onDestroy();
        }
    }
}
