/*
 * Typed get and set wrappers over one private SharedPreferences file, nf_setting, fetched through
 * AppInfoUtil's context on every call. Getters return the given default when a key is absent.
 * Setters use apply, which updates the in-memory values at once and writes to disk in the
 * background.
 */
package com.nf.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept across launches in the app's preferences.
 */
public class NFSetting {

    private static SharedPreferences Prefs() {
        // AppInfoUtil.mContext must be set first. The framework caches SharedPreferences by name,
        // so fetching the file on each call does not reread it.
        return AppInfoUtil.mContext.getSharedPreferences("nf_setting", Context.MODE_PRIVATE);
    }

    public static String GetString(String key, String defValue) {
        return Prefs().getString(key, defValue);
    }

    public static void SetString(String key, String value) {
        Prefs().edit().putString(key, value).apply();
    }

    public static int GetInt(String key, int defValue) {
        // Reading a key stored with another type, for example set by SetLong, throws
        // ClassCastException.
        return Prefs().getInt(key, defValue);
    }

    public static void SetInt(String key, int value) {
        Prefs().edit().putInt(key, value).apply();
    }

    public static long GetLong(String key, long defValue) {
        return Prefs().getLong(key, defValue);
    }

    public static void SetLong(String key, long value) {
        Prefs().edit().putLong(key, value).apply();
    }

    public static boolean GetBool(String key, boolean defValue) {
        return Prefs().getBoolean(key, defValue);
    }

    public static void SetBool(String key, boolean value) {
        Prefs().edit().putBoolean(key, value).apply();
    }
}
