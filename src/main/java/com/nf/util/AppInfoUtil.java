/*
 * Answers resource, manifest meta-data, version and screen questions through a stored application
 * context. Init must run before any other method except IsPad, because they read mContext. Storing
 * the application context keeps no activity alive.
 */
package com.nf.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Resource, manifest and package look-ups on the application context.
 */
public class AppInfoUtil {
    static Context mContext;

    public static void Init(Context context) {
        mContext = context.getApplicationContext();
    }

    public static boolean GetResBool(int resId) {
        return mContext.getResources().getBoolean(resId);
    }

    public static int[] GetResIntArray(int resId) {
        return mContext.getResources().getIntArray(resId);
    }

    public static int GetMetaInt(String metaKey) {
        // Bundle.getInt returns 0 when the key is missing.
        return MetaData().getInt(metaKey);
    }

    public static String GetChannelId() {
        // Returns null when lib_channel_id is missing or is not stored as a string, for example
        // when the manifest value is a plain number.
        return MetaData().getString("lib_channel_id");
    }

    public static String getVersionName() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string when the package info can't be found.
            return "";
        }
    }

    public static boolean IsPortrait() {
        // Reads the current configuration, so landscape and undefined orientations both count as
        // not portrait.
        return mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static boolean IsPad(Activity activity) {
        // Keeps only the screen size bits; LARGE and XLARGE count as a pad. This method reads the
        // given activity, not mContext.
        int size = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private static Bundle MetaData() {
        try {
            ApplicationInfo info = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            // Returns an empty Bundle when the manifest has no meta-data, so the getters above
            // return their defaults.
            return info.metaData != null ? info.metaData : new Bundle();
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }
}
