/* Stand-in for Firebase Crashlytics: prints and keeps each report (not the real SDK) */
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.List;

public class FirebaseCrashlytics {
    public static final List<String> received = new ArrayList<>();
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        record("setCrashlyticsCollectionEnabled " + enabled);
    }

    /**
     * Reports are recorded even after collection is disabled, which Crashlytics would not send.
     */
    public void recordException(Throwable throwable) {
        record("recordException " + throwable);
    }

    public void log(String message) {
        record("log " + message);
    }

    private static void record(String line) {
        received.add(line);
        System.out.println("[Firebase] crashlytics " + line);
    }
}
