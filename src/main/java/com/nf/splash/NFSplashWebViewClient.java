/*
 * Maps splash page events onto NFSplashAd states. A finished page reports LoadSuccess, and a
 * main-frame error reports LoadFailed. A link to a URL not containing the ad host reports Click
 * and opens outside the app. Both overloads return true, so the WebView never follows a link
 * itself, and same-host links do nothing.
 */
package com.nf.splash;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nf.util.NFDebug;

public class NFSplashWebViewClient extends WebViewClient {

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        NFDebug.LogD("nf_star_favor_splash", "onPageFinished " + url);
        // Also fires after a failed load; onListener then drops it because LoadFailed came first.
        NFSplashAd.getInstance().onListener(NFSplashState.LoadSuccess);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);

        NFDebug.LogD("nf_star_favor_splash", "onReceivedError: ", NFDebug.LogStr(error));
        // Only the page itself failing is a failed load; a failed image or script on it is not.
        if (request.isForMainFrame())
            NFSplashAd.getInstance().onListener(NFSplashState.LoadFailed, error.toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        super.shouldOverrideUrlLoading(view, request);

        NFDebug.LogD("nf_star_favor_splash", "shouldOverrideUrlLoading ", NFDebug.LogStr(request.getUrl()));
        // links outside the ad host are opened in an external activity
        String url = request.getUrl().toString();
        // A plain substring test on the whole URL; if GetUrlHost returns "", every URL matches, so
        // nothing opens outside the app.
        if (url != null && !url.contains(NFSplashAd.getInstance().GetUrlHost())) {
            NFSplashAd.getInstance().onListener(NFSplashState.Click);
            NFDebug.LogD("nf_star_favor_splash", " : StartActivity ", url);
            NFSplashAd.getInstance().startActivity(url);
        }

        // true keeps the WebView from loading the link, whether or not it was opened elsewhere.
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        super.shouldOverrideUrlLoading(view, url);

        NFDebug.LogD("nf_star_favor_splash", "shouldOverrideUrlLoading ", url);
        if (url != null && !url.contains(NFSplashAd.getInstance().GetUrlHost())) {
            NFSplashAd.getInstance().onListener(NFSplashState.Click);
            NFDebug.LogD("nf_star_favor_splash", "StartActivity ", url);
            NFSplashAd.getInstance().startActivity(url);
        }
        return true;
    }
}
