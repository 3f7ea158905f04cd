/*
 * Each public method appends its format suffix to the event name and passes it to Log; for
 * example, Analytics_na_int with "ad_load" logs "ad_load_na_int". Log writes a debug line, and if
 * GameEntry has an FBBase it sends the event with a bundle.
 */
package com.nf.analytics;

import com.nf.entry.GameEntry;
import com.nf.util.NFBundle;
import com.nf.util.NFDebug;
import com.nf.util.NFString;

/**
 * Ad events, one method per ad format; the event is logged as name + format suffix (e.g. ad_show_rv).
 */
public class NFAnalytics {
    public static void Analytics_b(String lib, String event, String placeId, String value, String errCode) {
        Log(lib, event + "_b", placeId, value, errCode);
    }

    public static void Analytics_int(String lib, String event, String placeId, String value, String errCode) {
        Log(lib, event + "_int", placeId, value, errCode);
    }

    public static void Analytics_na(String lib, String event, String placeId, String value, String errCode) {
        Log(lib, event + "_na", placeId, value, errCode);
    }

    public static void Analytics_na_int(String lib, String event, String placeId, String value, String errCode) {
        Log(lib, event + "_na_int", placeId, value, errCode);
    }

    public static void Analytics_nb(String lib, String event, String placeId, String value, String errCode) {
        Log(lib, event + "_nb", placeId, value, errCode);
    }

    public static void Analytics_rv(String lib, String event, String placeId, String value, String errCode) {
        Log(lib, event + "_rv", placeId, value, errCode);
    }

    public static void Analytics_rv_int(String lib, String event, String placeId, String value, String errCode) {
        Log(lib, event + "_rv_int", placeId, value, errCode);
    }

    public static void Analytics_s(String lib, String event, String placeId, String value, String errCode) {
        Log(lib, event + "_s", placeId, value, errCode);
    }

    private static void Log(String lib, String eventName, String placeId, String value, String errCode) {
        // The debug line is written even before an FBBase is set; in that case only the event is
        // dropped.
        NFDebug.LogD(lib, eventName, " ", placeId, " ", value, " ", errCode);
        FBBase fbBase = GameEntry.FBBase();
        if (fbBase == null) {
            return;
        }
        // "nf_place" is always added, even when placeId is null.
        NFBundle bundle = NFBundle.CreateAuto("nf_place", placeId);
        // For example, value "" with errCode "3" gives a bundle with only nf_place and nf_code.
        if (!NFString.IsNullOrEmpty(value)) {
            bundle.putBundle("nf_value", value);
        }
        if (!NFString.IsNullOrEmpty(errCode)) {
            bundle.putBundle("nf_code", errCode);
        }
        fbBase.OnEvent(eventName, bundle);
        // Recycled right after OnEvent returns, so the sink has to read the bundle during that
        // call.
        bundle.recycle();
    }
}
