/*
 * Plugs the TradPlus ad SDK into the game's AdBase framework as a single shared adapter.
 * getInstance creates it, runs the inherited setup, tags it "nf_ad_lib" and registers it.
 * Init(activity) reads the "TradPlus" config section, loads the error-code table and builds one ad
 * object per unit key. initSdk then starts the SDK once. The show, close, check and load calls
 * look up the ad object for a type and pass the call to it; the config variants choose that object
 * by the index that GetPlaceIdx gives for the place id.
 */
package com.nf.tradplus;

import android.app.Activity;

import com.applovin.sdk.AppLovinSdk;
import com.nf.ad.AdBase;
import com.nf.ad.AdInterface;
import com.nf.ad.AdParam;
import com.nf.analytics.AdjustBase;
import com.nf.entry.GameEntry;
import com.nf.util.AppInfoUtil;
import com.nf.util.FilesUtil;
import com.nf.util.NFDebug;
import com.nf.util.NFString;
import com.tradplus.ads.base.util.SegmentUtils;
import com.tradplus.ads.open.TradPlusSdk;
import com.tradplus.meditaiton.utils.ImportSDKUtil;

import java.util.HashMap;

public class TradPlusService extends AdBase {

    private static TradPlusService instance;
    private String mAppId;
    protected String mAdErrCodeFileName;

    /**
     * The instance is built lazily on the first call. It is registered only on that call, so later
     * calls return the same object and do not add it to the adapter again.
     */
    public static TradPlusService getInstance() {
        if (instance == null) {
            instance = new TradPlusService();
            // Init runs before mTagName is assigned, so the tag is still unset while Init runs.
            instance.Init();
            instance.mTagName = "nf_tp_lib";
            GameEntry.Adapter().AddAdapters("nf_ad_lib", instance);
        }
        return instance;
    }

    public TradPlusService() {
        LogVersionName("nf_tp_lib", BuildConfig.class.getName());
    }

    @Override
    public void Init(Activity activity, boolean isInitSdk) {
        Init(activity);
        if (isInitSdk) {
            initSdk();
        }
    }

    @Override
    public void Init(Activity activity) {
        super.Init(activity);
        // The "TradPlus" section becomes mParaObject; initSdk reads lib_app_id from it.
        if (GameEntry.ConfigService().GetConfig() != null) {
            mParaObject = GameEntry.ConfigService().GetConfig().getJSONObject("TradPlus");
        } else {
            NFDebug.LogE("nf_tp_lib", "mParaObject is null");
        }
        // GetErrCode looks codes up in this properties file, so it has to be loaded first.
        mAdErrCodeFileName = "tpCode.properties";
        FilesUtil.initProperties(mActivity, mAdErrCodeFileName);
        NFDebug.LogD("nf_tp_lib", "init tp");
        initNewObj();
    }

    /**
     * Each call links a config key to an ad class and an integer type. Banner and native banner
     * each get two keys (plain and "top"). AdInterstitial serves two keys, with types 3 and 14.
     */
    private void initNewObj() {
        CreatorAd("lib_splash_unit_Id", AdSplash.class, 7);
        CreatorAd("lib_b_unit_Id", AdBanner.class, 2);
        CreatorAd("lib_b_top_unit_Id", AdBanner.class, 1);
        CreatorAd("lib_nb_unit_Id", AdNativeBanner.class, 8);
        CreatorAd("lib_nb_top_unit_Id", AdNativeBanner.class, 9);
        CreatorAd("lib_int_unit_Id", AdInterstitial.class, 3);
        CreatorAd("lib_int_graphic_unit_Id", AdInterstitial.class, 14);
        CreatorAd("lib_rv_unit_Id", AdReward.class, 4);
        CreatorAd("lib_int_rv_unit_Id", AdRewardInt.class, 12);
        CreatorAd("lib_native_unit_Id", AdNative.class, 5);
        CreatorAd("lib_native_int_unit_Id", AdNativeInterstitial.class, 13);
    }

    /**
     * The flag is set before any SDK work, so initSdk runs at most once per instance, even if a
     * later step fails.
     */
    boolean isInitSdk = false;

    @Override
    public void initSdk() {
        if (isInitSdk) {
            return;
        }
        isInitSdk = true;

        // This resource flag is passed to TradPlus only after initSdk. AppLovin verbose logging
        // depends on NFDebug instead.
        mIsDebug = AppInfoUtil.GetResBool(R.bool.lib_tp_debug);
        if (NFDebug.IsDebug()) {
            AppLovinSdk.getInstance(mActivity).getSettings().setVerboseLogging(NFDebug.IsDebug());
        }

        // The Adjust ad id is sent as the "user_id" segment only if the Adjust adapter exists and
        // the id is not empty. This happens before the SDK starts.
        AdjustBase adjustBase = GameEntry.Adapter().GetAdjustBase("nf_adjust_lib");
        if (adjustBase != null) {
            String userId = adjustBase.GetAdId();
            if (!NFString.IsNullOrEmpty(userId)) {
                HashMap<String, String> customMap = new HashMap<>();
                customMap.put("user_id", userId);
                SegmentUtils.initCustomMap(customMap);
                NFDebug.LogI("nf_tp_lib", "TP UserId is set!");
            }
        }
        mAppId = mParaObject.getString("lib_app_id");
        // A missing app id is only logged; TradPlusSdk.initSdk is still called with it.
        if (NFString.IsNullOrEmpty(mAppId)) {
            NFDebug.LogE("nf_tp_lib", "tp app id is null");
        }

        // The listener is set before initSdk, so it is in place when initialization succeeds. On
        // success it runs InitSubSdk and SetInmobiUnifID, in that order.
        TradPlusSdk.setTradPlusInitListener(new TradPlusSdk.TradPlusInitListener() {
            @Override
            public void onInitSuccess() {
                InitSubSdk();
                SetInmobiUnifID();
            }
        });
        TradPlusSdk.initSdk(mActivity, mAppId);
        TradPlusSdk.setDebugMode(mIsDebug);
    }

    /**
     * Has an empty body; only the init-success callback calls it.
     */
    private void SetInmobiUnifID() {
    }

    @Override
    public void ShowAdInspector() {
        // Runs on the UI thread. mAppId is whatever initSdk stored, or null if initSdk has not
        // run.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImportSDKUtil.getInstance().showTestTools(mActivity, mAppId);
            }
        });
    }

    @Override
    public void showAd(int adType, String cpPlaceId) {
        NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(adType), " showAd ", cpPlaceId);
        // Every non-config call looks up index 1 for the type. If there is no object, the call is
        // logged and ignored.
        AdInterface adInterface = GetAdObj(adType, 1);
        if (adInterface != null) {
            adInterface.showAd(cpPlaceId);
        } else {
            NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(adType), " showAd Ad obj is null");
        }
    }

    @Override
    public void closeAd(int adType) {
        NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(adType), " closeAd ");
        AdInterface adInterface = GetAdObj(adType, 1);
        if (adInterface != null) {
            adInterface.closeAd();
        } else {
            NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(adType), " closeAd Ad obj is null");
        }
    }

    @Override
    public boolean checkAD(int adType) {
        NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(adType), " checkAD ");
        AdInterface adInterface = GetAdObj(adType, 1);
        if (adInterface != null) {
            // With no place id this overload passes "" to isReady. If there is no object, it
            // returns false.
            return adInterface.isReady(2, "");
        }
        NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(adType), " checkAD Ad obj is null");
        return false;
    }

    @Override
    public boolean checkAD(int adType, String cpPlaceId) {
        NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(adType), " checkAD ", cpPlaceId);
        AdInterface adInterface = GetAdObj(adType, 1);
        if (adInterface != null) {
            return adInterface.isReady(2, cpPlaceId);
        }
        NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(adType), " checkAD Ad obj is null");
        return false;
    }

    @Override
    public void onLoadAD(int adType, String cpPlaceId) {
        NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(adType), " onLoadAD ", cpPlaceId);
        AdInterface adInterface = GetAdObj(adType, 1);
        if (adInterface != null) {
            adInterface.loadAd();
        } else {
            NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(adType), " onLoadAD Ad obj is null");
        }
    }

    @Override
    public void OnLoadConfigAd(AdParam adParam) {

    }

    @Override
    public void ShowConfigAd(AdParam adParam) {
        NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(adParam.mType), " ShowConfigAd ", adParam.mCpPlaceId);
        // The index comes from the place id instead of the fixed 1. If the object found has a
        // different mType, this is logged under the "nf_max_lib" tag and the ad is still shown.
        AdInterface adInterface = GetAdObj(adParam.mType, GetPlaceIdx(adParam.mCpPlaceId));
        if (adInterface != null) {
            if (adParam.mType != adInterface.mType) {
                NFDebug.LogD("nf_max_lib", NFDebug.LogAdType(adInterface.mType), " ShowConfigAd placeId=", adParam.mCpPlaceId);
            }

            adInterface.showAd(adParam.mCpPlaceId);
        } else {
            NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(adParam.mType), "ShowConfigAd obj is null");
        }
    }

    @Override
    public void CloseConfigAd(AdParam adParam) {
        NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(adParam.mType), " CloseConfigAd ", adParam.mCpPlaceId);
        AdInterface adInterface = GetAdObj(adParam.mType, GetPlaceIdx(adParam.mCpPlaceId));
        if (adInterface != null) {
            adInterface.closeAd();
        } else {
            NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(adParam.mType), " CloseConfigAd obj is null");
        }
    }

    @Override
    public boolean CheckConfigAd(AdParam adParam) {
        NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(adParam.mType), " CheckConfigAd ", adParam.mCpPlaceId);
        AdInterface adInterface = GetAdObj(adParam.mType, GetPlaceIdx(adParam.mCpPlaceId));
        if (adInterface != null) {
            return adInterface.isReady(2, adParam.mCpPlaceId);
        }
        NFDebug.LogD("nf_tp_lib", NFDebug.LogAdType(adParam.mType), " CheckConfigAd obj is null");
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
        super.onDestroy();
    }

    /**
     * True when the activity is missing, destroyed or finishing.
     */
    private boolean cannotPlay() {
        return mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing();
    }

    /**
     * Example: errCode 1001 looks up "code_1001"; if the file has no entry or an empty one, the
     * result is "tp_1001".
     */
    public String GetErrCode(int errCode) {
        String key = "code_" + errCode;
        String errStr = FilesUtil.GetProperties(mAdErrCodeFileName, key);
        if (NFString.IsNullOrEmpty(errStr)) {
            errStr = "tp_" + errCode;
        }
        return errStr;
    }
}
