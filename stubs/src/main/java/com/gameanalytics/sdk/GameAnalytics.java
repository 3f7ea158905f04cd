/* Stand-in for the GameAnalytics SDK: keeps the game key once initialised, prints and keeps each event it accepts (not the real SDK) */
package com.gameanalytics.sdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class GameAnalytics {
    public static final List<String> received = new ArrayList<>();
    private static String sGameKey;
    private static String sBuild;

    /**
     * The flag is ignored here, and so is the verbose flag below; the real SDK turns its own
     * logging on or off with them.
     */
    public static void setEnabledInfoLog(boolean enabled) {
    }

    public static void setEnabledVerboseLog(boolean enabled) {
    }

    public static void configureBuild(String build) {
        sBuild = build;
    }

    public static void initializeWithGameKey(Activity activity, String gameKey, String secretKey) {
        sGameKey = gameKey;
        record("initialize " + gameKey + " build " + sBuild);
    }

    public static void addDesignEventWithEventId(String eventId) {
        if (sGameKey != null) record("designEvent " + eventId);
    }

    public static void addDesignEventWithEventId(String eventId, double value) {
        if (sGameKey != null) record("designEvent " + eventId + " " + value);
    }

    public static void addProgressionEventWithProgressionStatus(GAProgressionStatus status, String progression01, String progression02, String progression03) {
        if (sGameKey != null) record("progressionEvent " + status + " " + progression01 + ":" + progression02 + ":" + progression03);
    }

    private static void record(String line) {
        received.add(line);
        System.out.println("[GameAnalytics] " + line);
    }
}
