package com.nf.entry;

import com.nf.ad.AdManager;
import com.nf.analytics.FBBase;
import com.nf.base.BaseAppActivity;
import com.nf.user.UserMgr;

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
        if (mConfigService == null) {
            mConfigService = new ConfigService(activity);
            mAdapterService = new AdapterService();
            mActivityService = new ActivityService();
            mUserMgr = new UserMgr();
            mUserMgr.Init();
            mRBIService = new RBIService();
            mAdManager = new AdManager();
        }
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
