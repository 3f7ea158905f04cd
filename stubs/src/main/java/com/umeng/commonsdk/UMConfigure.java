/* Stand-in for the UMeng common SDK's configuration (not the real SDK) */
package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        MobclickAgent.record("init " + appkey + " channel " + channel);
    }
}
