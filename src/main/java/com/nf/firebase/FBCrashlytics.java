/*
 * Passes "Firebase_Data_Log" notifications to Crashlytics and Performance. Exceptions and log
 * lines go to Crashlytics, while LogPerfStart and LogPerfStop open and close named traces kept in
 * mTraces. The subscription is made once; each InitActivity call sets collection again, disabled
 * when isDebug is true.
 */
package com.nf.firebase;

import android.app.Activity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.nf.event.NFEvent;
import com.nf.notification.NFNotification;

import java.util.HashMap;
import java.util.Map;

public class FBCrashlytics {
    private static FBCrashlytics instance;
    private final Map<String, Trace> mTraces = new HashMap<>();

    public static void InitActivity(Activity activity, boolean isDebug) {
        if (instance == null) {
            instance = new FBCrashlytics();
            // The handler is passed by method name, so renaming onLogListener silently stops all
            // logging.
            NFNotification.Subscribe("Firebase_Data_Log", instance, "onLogListener");
        }
        // Runs on every call, so the last activity's isDebug flag decides.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(!isDebug);
    }

    private void onLogListener(NFEvent e) {
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        // Sub-types not listed below are ignored.
        switch (e.mType) {
            case "LogException":
                crashlytics.recordException((Throwable) e.getObject(0));
                break;
            case "LogExceptionStr":
                crashlytics.recordException(new Exception(e.getString()));
                break;
            case "LogNormal":
                crashlytics.log(e.getString());
                break;
            case "LogPerfStart": {
                Trace trace = FirebasePerformance.getInstance().newTrace(e.getString());
                trace.start();
                // Starting a name that is already running replaces the map entry, and the earlier
                // trace is never stopped.
                mTraces.put(e.getString(), trace);
                break;
            }
            case "LogPerfStop": {
                Trace trace = mTraces.remove(e.getString());
                // A stop for a name that was never started, or was already stopped, is ignored.
                if (trace != null) trace.stop();
                break;
            }
        }
    }
}
