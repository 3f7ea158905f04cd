/*
 * Drives the splash ad inside a Robolectric-built AppActivity through JniService calls, the page's
 * JavaScript interface and the WebView client. It then checks what a user would see: the splash
 * root's visibility and width, the countdown text, the close button and whether the Unity player
 * is paused. Each test calls start, which resets the NFSplashAd singleton and rebuilds the
 * activity, so a second start acts as a new launch. start does not reset stored NFSetting values
 * such as the SplashDelayShow count, so tests that need a count set it before start. Time moves
 * only when the main looper is idled.
 */
package com.nf.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.nf.entry.GameEntry;
import com.nf.jni.JniService;
import com.nf.star.favor.splash.R;
import com.nf.util.NFSetting;
import com.unity3d.player.UnityPlayer;
import com.valletro.playergames1234.tictactoe.stickman.AppActivity;

import org.json.JSONException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private static final String CONFIG_URL = "http://127.0.0.1/splash/index.html";
    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    /**
     * Clears NFSplashAd's static instance by reflection so the next activity builds a fresh ad.
     * setup creates, starts and resumes the activity, and the trailing idle runs the tasks it
     * posted.
     */
    private void start() throws Exception {
        Field instance = NFSplashAd.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        NFSetting.SetBool("LocationAccept", true);
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        GameEntry.UserMgr().SetAdBlockingStatus(false);
        idle(0);
    }

    /**
     * Ad blocking is reset after every test as well, since adBlockingShowsNothing leaves it
     * switched on.
     */
    @After
    public void unblockAds() {
        GameEntry.UserMgr().SetAdBlockingStatus(false);
    }

    /**
     * Scans the recorded analytics calls from newest to oldest and returns the latest splashClose
     * log line. When none was logged it returns an empty string, so a contains check on the result
     * fails.
     */
    private static String lastCloseEvent() {
        for (int i = FirebaseAnalytics.received.size() - 1; i >= 0; i--) {
            if (FirebaseAnalytics.received.get(i).startsWith("logEvent splashClose"))
                return FirebaseAnalytics.received.get(i);
        }
        return "";
    }

    /**
     * Advances the main looper's clock and runs the tasks that fall due; idle(0) runs only what is
     * already pending, which flushes posted UI work.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void showAd() {
        JniService.customMethod("StarFavorSplash", "ShowAd", "");
        idle(0);
    }

    private WebView web() {
        return activity.findViewById(R.id.splashWebView);
    }

    /**
     * The splash counts as shown only when its root is both visible and MATCH_PARENT wide; a
     * visible root of any other width reads as hidden.
     */
    private boolean shown() {
        View root = (View) web().getParent();
        return root.getVisibility() == View.VISIBLE && root.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Returns the countdown text, or an empty string while the timer view is not visible.
     */
    private String time() {
        TextView text = activity.findViewById(R.id.splashTxtTime);
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : "";
    }

    private View closeButton() {
        return activity.findViewById(R.id.splashBtnClose);
    }

    /**
     * Reads the pause flag of the UnityPlayer that the main activity layout holds as its first
     * child.
     */
    private boolean gamePaused() {
        ViewGroup main = activity.findViewById(com.nf.common.lib.R.id.nf_main_activity);
        return ((UnityPlayer) main.getChildAt(0)).mPaused;
    }

    @Test
    public void firstShowClosesAtOnceNextCountsDownAndTheCloseButtonEndsIt() throws Exception {
        start();
        showAd();
        assertFalse(shown());
        showAd();
        assertTrue(shown());
        assertEquals("13", time());
        assertTrue(gamePaused());
        assertEquals(View.INVISIBLE, closeButton().getVisibility());
        idle(5);
        assertEquals("8", time());
        assertEquals(View.VISIBLE, closeButton().getVisibility());
        closeButton().performClick();
        idle(0);
        assertFalse(shown());
        assertFalse(gamePaused());
        assertTrue(lastCloseEvent().contains("nf_auto=0"));
    }

    @Test
    public void adBlockingShowsNothing() throws Exception {
        start();
        NFSetting.SetInt(NFSplashAd.SplashDelayShow, 1);
        JniService.customMethod("AdBlocking", "true");
        showAd();
        assertFalse(shown());
        assertEquals(1, NFSetting.GetInt(NFSplashAd.SplashDelayShow, 0));
    }

    @Test
    public void deviceLevelFollowsMemory() throws Exception {
        start();
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = 2L << 30;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        assertEquals("0", JniService.customMethodByString("GetDeviceLevel", ""));
    }

    @Test
    public void checkPermissionAnswersGrantAndRefusesMalformedJson() throws Exception {
        start();
        String camera = "{\"permission\":\"" + Manifest.permission.CAMERA + "\"}";
        assertEquals("false", JniService.customMethodByString("CheckPermission", camera));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals("true", JniService.customMethodByString("CheckPermission", camera));
        assertThrows(JSONException.class, () -> JniService.customMethodByString("CheckPermission", "{permission"));
    }

    @Test
    public void privacyPolicyReturnsAndOpensTheConfiguredUrl() throws Exception {
        start();
        String url = "http://127.0.0.1/privacy.html";
        assertEquals(url, JniService.customMethodByString("PrivacyPolicy", ""));
        JniService.customMethod("PrivacyPolicy", "");
        assertEquals(url, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void screenAndDeviceQuestionsAnswer() throws Exception {
        start();
        assertFalse(JniService.isIphoneX());
        assertFalse(JniService.IsPad());
        assertEquals("GooglePlay", JniService.getChannel());
        assertEquals(activity.getFilesDir().getAbsolutePath(), JniService.customMethodByString("GetShareFilePath", ""));
    }

    @Test
    public void savedUrlWinsOverConfigAndCustomizeSavesItsUrl() throws Exception {
        start();
        assertEquals(CONFIG_URL, shadowOf(web()).getLastLoadedUrl());
        JniService.customMethod("StarFavorSplash", "customize", "{\"ad_splash_url\":\"http://127.0.0.1/saved\"}");
        start();
        assertEquals("http://127.0.0.1/saved", shadowOf(web()).getLastLoadedUrl());
    }

    @Test
    public void aShowCountReachedInAnEarlierLaunchShowsAtOnce() throws Exception {
        NFSetting.SetInt(NFSplashAd.SplashDelayShow, 1);
        start();
        showAd();
        assertTrue(shown());
        assertEquals(2, NFSetting.GetInt(NFSplashAd.SplashDelayShow, 0));
    }

    @Test
    public void countdownEndClosesWithTheConfiguredChance() throws Exception {
        NFSetting.SetInt(NFSplashAd.SplashDelayShow, 1);
        start();
        JniService.customMethod("StarFavorSplash", "customize", "{\"ad_splash_random\":-1}");
        showAd();
        idle(14);
        assertTrue(shown());
        assertEquals(View.VISIBLE, closeButton().getVisibility());
        JniService.customMethod("StarFavorSplash", "customize", "{\"ad_splash_random\":101}");
        showAd();
        idle(14);
        assertFalse(shown());
        assertTrue(lastCloseEvent().contains("nf_auto=1"));
    }

    @Test
    public void pauseStopsTheCountdownAndResumeGoesOn() throws Exception {
        NFSetting.SetInt(NFSplashAd.SplashDelayShow, 1);
        start();
        showAd();
        idle(2);
        controller.pause();
        idle(5);
        assertEquals("11", time());
        controller.resume();
        idle(1);
        assertEquals("10", time());
    }

    @Test
    public void pageAutoShowIsIgnoredAfterAClose() throws Exception {
        NFSetting.SetInt(NFSplashAd.SplashDelayShow, 1);
        start();
        NFSplashAdWebAppInterface page = (NFSplashAdWebAppInterface) shadowOf(web()).getJavascriptInterface("androidClient");
        page.onAdShow("ad");
        idle(0);
        assertTrue(shown());
        idle(5);
        closeButton().performClick();
        page.onAdShow("ad");
        idle(0);
        assertFalse(shown());
        assertEquals(2, NFSetting.GetInt(NFSplashAd.SplashDelayShow, 0));
    }

    /**
     * Builds a GET request for CONFIG_URL in which only the main-frame flag varies, so the WebView
     * client can tell a page failure from a sub-resource failure.
     */
    private static WebResourceRequest request(boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(CONFIG_URL); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    @Test
    public void onlyAFailedPageFailsTheLoadAndItsFinishIsNoSuccess() throws Exception {
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
        start();
        WebViewClient client = shadowOf(web()).getWebViewClient();
        client.onReceivedError(web(), request(false), error);
        client.onPageFinished(web(), CONFIG_URL);
        assertEquals(View.INVISIBLE, closeButton().getVisibility());
        assertEquals("13", time());

        start();
        client = shadowOf(web()).getWebViewClient();
        client.onReceivedError(web(), request(true), error);
        client.onPageFinished(web(), CONFIG_URL);
        assertEquals(View.VISIBLE, closeButton().getVisibility());
        assertEquals("", time());
    }

    @Test
    public void malformedRemoteSplashConfigStillShowsTheSplash() throws Exception {
        NFSetting.SetInt(NFSplashAd.SplashDelayShow, 1);
        // A remote value that is not valid JSON must not stop the splash. The finally block
        // restores a valid value because it was set through a static call and would otherwise stay
        // in place for later tests.
        FirebaseRemoteConfig.setServerValue("star_favor_splash", "{ad_splash_random");
        try {
            start();
            showAd();
            assertTrue(shown());
        } finally {
            FirebaseRemoteConfig.setServerValue("star_favor_splash", "{\"ad_splash_random\":70,\"ad_splash_url\":\"\"}");
        }
    }

    @Test
    public void onlyLinksOutsideTheAdHostOpenTheBrowser() throws Exception {
        start();
        WebViewClient client = shadowOf(web()).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web(), "http://127.0.0.1/next"));
        idle(0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        client.shouldOverrideUrlLoading(web(), "http://ads.invalid/offer");
        idle(0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://ads.invalid/offer", intent.getDataString());
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
    }
}
