/* Stand-in for Firebase Performance's custom trace: times start to stop and prints it (not the real SDK) */
package com.google.firebase.perf.metrics;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

public class Trace {
    public static final List<String> received = new ArrayList<>();
    private final String mName;
    private long mStart;

    public Trace(String name) {
        mName = name;
    }

    public void start() {
        mStart = SystemClock.elapsedRealtime();
        record("start " + mName);
    }

    public void stop() {
        record("stop " + mName + " " + (SystemClock.elapsedRealtime() - mStart) + "ms");
    }

    private static void record(String line) {
        received.add(line);
        System.out.println("[Firebase] trace " + line);
    }
}
