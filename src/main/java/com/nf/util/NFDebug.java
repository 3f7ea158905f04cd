/*
 * Wraps android.util.Log for the library. Each level method picks its tag and message through Tag
 * and Msg, so a call with one argument logs under the common tag and a call with more uses the
 * first argument as the tag. IsDebug reads the debuggable flag from the application context held
 * by AppInfoUtil. LogAdType turns ad type numbers into bracketed labels for log lines.
 */
package com.nf.util;

import android.content.pm.ApplicationInfo;
import android.util.Log;

public class NFDebug {

    public static boolean IsDebug() {
        // Returns false while AppInfoUtil has no context yet, so calls made that early report
        // non-debug instead of throwing.
        return AppInfoUtil.mContext != null
                && (AppInfoUtil.mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void LogD(String tag, String... msgs) {
        Log.d(Tag(tag, msgs), Msg(tag, msgs));
    }

    public static void LogE(String tag, String... msgs) {
        Log.e(Tag(tag, msgs), Msg(tag, msgs));
    }

    public static void LogI(String tag, String... msgs) {
        Log.i(Tag(tag, msgs), Msg(tag, msgs));
    }

    public static void LogW(String tag, String... msgs) {
        Log.w(Tag(tag, msgs), Msg(tag, msgs));
    }

    public static void LogV(String tag, String... msgs) {
        Log.v(Tag(tag, msgs), Msg(tag, msgs));
    }

    // A single argument is the message itself, logged under the common tag.
    private static String Tag(String tag, String[] msgs) {
        return msgs.length == 0 ? "nf_common_lib" : tag;
    }

    private static String Msg(String tag, String[] msgs) {
        // Extra arguments are joined with no separator: LogD("tag", "a ", "b") logs "a b" under
        // tag.
        return msgs.length == 0 ? tag : String.join("", msgs);
    }

    public static String LogStr(Object obj) {
        // A null object gives the text "null".
        return String.valueOf(obj);
    }

    public static String LogAdType(int adType) {
        switch (adType) {
            case 1: return "[banner_top]";
            case 2: return "[banner]";
            case 3: return "[interstitial]";
            case 4: return "[reward]";
            case 5: return "[native]";
            case 7: return "[splash]";
            case 8: return "[native_banner]";
            case 9: return "[native_banner_top]";
            case 12: return "[reward_interstitial]";
            case 13: return "[native_interstitial]";
            case 14: return "[interstitial_graphic]";
            // Types without a case, such as 6, fall back to a label like [ad_6].
            default: return "[ad_" + adType + "]";
        }
    }
}
