package com.nf.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.nf.util.NFDebug;

/**
 * A library plugged into the activity: GameEntry's adapter registry passes it the activity's
 * lifecycle and the delayed messages.
 */
public class BaseAdapter {
    protected Activity mActivity;

    public void Init(Activity activity) {
        mActivity = activity;
    }

    /**
     * Logs the library's version from its BuildConfig, or "unknown" when that class is absent.
     */
    protected void LogVersionName(String libName, String buildConfigName) {
        String version = "unknown";
        try {
            version = String.valueOf(Class.forName(buildConfigName).getField("VERSION_NAME").get(null));
        } catch (ReflectiveOperationException e) {
            // no BuildConfig in this build
        }
        NFDebug.LogD(libName, "version ", version);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void myHandleMessage(Message msg) {
    }
}
