/* Stand-in for UMeng analytics: prints and keeps the session calls (not the real SDK) */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
    public static final List<String> received = new ArrayList<>();

    public static void onResume(Context context) {
        record("onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        record("onPause " + context.getClass().getSimpleName());
    }

    public static void onKillProcess(Context context) {
        record("onKillProcess");
    }

    public static void record(String line) {
        received.add(line);
        System.out.println("[UMeng] " + line);
    }
}
