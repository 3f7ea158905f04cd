/*
 * JavaScript bridge for the splash page. Its annotated methods are called from page script on a
 * WebView thread, not the UI thread. onAdReqs, onAdResp and onAdShow log analytics events with the
 * page's value, and onAdShow also reports AutoShow to NFSplashAd.
 */
package com.nf.splash;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.nf.notification.NFNotification;
import com.nf.util.NFBundle;
import com.nf.util.NFDebug;

public class NFSplashAdWebAppInterface {
    /**
     * Must be an Activity for onAdShow's cast to succeed.
     */
    Context mContext;

    public NFSplashAdWebAppInterface(Context context) {
        mContext = context;
    }

    @JavascriptInterface
    public void showToast(String toast) {
        Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void onAdReqs(String value) {
        NFDebug.LogD("nf_star_favor_splash", "onAdReqs:" + value);
        final NFBundle nfBundle = NFBundle.CreateAuto("nf_value", value);
        nfBundle.putBundle("nf_name", "splashWebAdReqs");
        NFNotification.PushData("Firebase_onEvent", "LogEvent_NFBundle", "nf_star_favor_splash", nfBundle);
    }

    @JavascriptInterface
    public void onAdResp(String value) {
        NFDebug.LogD("nf_star_favor_splash", "onAdResp:" + value);
        final NFBundle nfBundle = NFBundle.CreateAuto("nf_value", value);
        nfBundle.putBundle("nf_name", "splashWebAdResp");
        NFNotification.PushData("Firebase_onEvent", "LogEvent_NFBundle", "nf_star_favor_splash", nfBundle);
    }

    @JavascriptInterface
    public void onAdShow(String value) {
        NFDebug.LogD("nf_star_favor_splash", "onAdShow:" + value);
        if (mContext != null) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Ignored by onListener once the ad has been closed.
                    NFSplashAd.getInstance().onListener(NFSplashState.AutoShow);
                }
            });
        }
        final NFBundle nfBundle = NFBundle.CreateAuto("nf_value", value);
        nfBundle.putBundle("nf_name", "splashWebAdShow");
        NFNotification.PushData("Firebase_onEvent", "LogEvent_NFBundle", "nf_star_favor_splash", nfBundle);
    }
}
