/*
 * Init is called from BaseAppActivity.onCreate and builds every service on the first call, then
 * points the activity service at the calling activity. The accessors return null before the first
 * Init. FBBase stays null until SetFBBase is called, and until then NFAnalytics and RBIService
 * events go only to the debug log.
 */
package com.nf.entry;

import com.nf.ad.AdManager;
import com.nf.analytics.FBBase;
import com.nf.base.BaseAppActivity;
import com.nf.user.UserMgr;
import com.nf.util.NFSetting;
import com.nf.util.NFTimes;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The process-wide services. They are made once, by the first activity; a new activity only takes
 * over the activity service.
 */
public class GameEntry {
    private static ConfigService mConfigService;
    private static AdapterService mAdapterService;
    private static ActivityService mActivityService;
    private static UserMgr mUserMgr;
    private static RBIService mRBIService;
    private static AdManager mAdManager;
    private static FBBase mFBBase;

    public static void Init(BaseAppActivity activity) {
        // A null mConfigService marks the first call.
        if (mConfigService == null) {
            // Order matters: AdManager reads the config in its constructor, so ConfigService must
            // come first.
            mConfigService = new ConfigService(activity);
            mAdapterService = new AdapterService();
            mActivityService = new ActivityService();
            mUserMgr = new UserMgr();
            mUserMgr.Init();
            // Daily BI counters start again on the first start of a new local day.
            String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(NFTimes.CurrentTimeMillis()));
            // On the very first run the stored day is "", so the counters are cleared and today is
            // saved.
            if (!today.equals(NFSetting.GetString("nf_bi_day", ""))) {
                mUserMgr.CleanDayData();
                NFSetting.SetString("nf_bi_day", today);
            }
            mRBIService = new RBIService();
            mAdManager = new AdManager();
        }
        // Runs on every Init, so a newly created activity takes over the service, while the other
        // services are kept.
        mActivityService.SetActivity(activity);
    }

    public static ConfigService ConfigService() {
        return mConfigService;
    }

    public static AdapterService Adapter() {
        return mAdapterService;
    }

    public static ActivityService Activity() {
        return mActivityService;
    }

    public static UserMgr UserMgr() {
        return mUserMgr;
    }

    public static RBIService RBI() {
        return mRBIService;
    }

    public static AdManager AdManager() {
        return mAdManager;
    }

    public static FBBase FBBase() {
        return mFBBase;
    }

    public static void SetFBBase(FBBase fbBase) {
        mFBBase = fbBase;
    }
}
