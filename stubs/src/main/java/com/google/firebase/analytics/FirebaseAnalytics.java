/* Stand-in for Firebase Analytics: prints and keeps each event and user property (not the real SDK) */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class FirebaseAnalytics {
    public static final List<String> received = new ArrayList<>();
    private static FirebaseAnalytics instance;

    public static FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    /**
     * Names go unchecked here; Firebase Analytics rejects invalid event names, such as reserved
     * prefixes or over-long ones.
     */
    public void logEvent(String name, Bundle params) {
        TreeMap<String, Object> map = new TreeMap<>();
        if (params != null) {
            for (String key : params.keySet()) map.put(key, params.get(key));
        }
        record("logEvent " + name + " " + map);
    }

    public void setUserProperty(String name, String value) {
        record("setUserProperty " + name + " " + value);
    }

    private static void record(String line) {
        received.add(line);
        System.out.println("[Firebase] " + line);
    }
}
