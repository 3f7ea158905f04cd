package com.nf.entry;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nf.base.BaseAppActivity;
import com.nf.util.NFDebug;

/**
 * The current activity and what the libraries ask of it.
 */
public class ActivityService {
    private BaseAppActivity mActivity;
    private boolean mNotEnterBackground = false;
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            GameEntry.Adapter().myHandleMessage(msg);
        }
    };

    void SetActivity(BaseAppActivity activity) {
        mActivity = activity;
    }

    public Activity GetActivity() {
        return mActivity;
    }

    /**
     * The user accepted the privacy terms: the SDKs may start.
     */
    public void OnCompliance() {
        NFDebug.LogI("nf_common_lib", "OnCompliance");
        mActivity.initSdk();
    }

    public void SendMessageDelayed(int what, Object obj, long delayMillis) {
        mHandler.sendMessageDelayed(mHandler.obtainMessage(what, obj), delayMillis);
    }

    /**
     * True while our own full-screen content covers the game, so that its pause is not a trip to
     * the background.
     */
    public void SetNotEnterBackground(boolean notEnterBackground) {
        mNotEnterBackground = notEnterBackground;
    }

    public boolean GetNotEnterBackground() {
        return mNotEnterBackground;
    }

    public boolean CheckPermission(String permission) {
        return mActivity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void closeSplash() {
        NFDebug.LogD("nf_common_lib", "closeSplash");
    }

    public void setShowSplashStatus(boolean isShow) {
        NFDebug.LogD("nf_common_lib", "setShowSplashStatus ", String.valueOf(isShow));
    }

    public String GetShareFilePath() {
        return mActivity.getFilesDir().getAbsolutePath();
    }

    public void OpenWebViewUrl(String url) {
        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
