/*
 * Wraps Umeng analytics. The first getInstance initializes Umeng with the config's lib_umeng_key
 * and the manifest channel id, so GameEntry's activity must exist by then. The lifecycle methods
 * pass the current activity to MobclickAgent.
 */
package com.nf.service;

import android.app.Activity;

import com.nf.entry.GameEntry;
import com.nf.util.AppInfoUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class UMService {
    private static UMService instance;

    public static UMService getInstance() {
        if (instance == null) instance = new UMService();
        return instance;
    }

    private UMService() {
        // The last argument of UMConfigure.init is the push secret, passed here as null.
        UMConfigure.init(activity(), GameEntry.ConfigService().GetOtherString("lib_umeng_key"), AppInfoUtil.GetChannelId(), UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    /**
     * The activity is looked up on every call, so the current activity is always used rather than
     * one held from startup.
     */
    private static Activity activity() {
        return GameEntry.Activity().GetActivity();
    }

    public void onResume() {
        MobclickAgent.onResume(activity());
    }

    public void onPause() {
        MobclickAgent.onPause(activity());
    }

    public void onKillProcess() {
        MobclickAgent.onKillProcess(activity());
    }
}
