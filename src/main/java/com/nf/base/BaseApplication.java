/*
 * Application entry that initializes AppInfoUtil before any activity is created.
 */
package com.nf.base;

import android.app.Application;

import com.nf.util.AppInfoUtil;

public class BaseApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppInfoUtil.Init(this);
    }
}
