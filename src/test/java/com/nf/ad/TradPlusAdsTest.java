/*
 * Robolectric tests of the TradPlus ad placements, driven through JniService's CheckConfigAd,
 * ShowConfigAd and CloseConfigAd calls. Before each test the consent flag is stored, AppActivity
 * is built, the main looper is drained, and NFTradPlus's listener is wrapped so that every status
 * is recorded before being passed on. The assertions read the messages bound for the game from
 * UnityPlayer.sent, log lines through ShadowLog, and private ad fields by reflection. Delays such
 * as cooldowns, refreshes and retries are covered by moving the main looper's clock forward.
 */
package com.nf.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.nf.entry.GameEntry;
import com.nf.jni.JniService;
import com.nf.model.AnalyticsConfig;
import com.nf.tradplus.AdNativeInterstitial;
import com.nf.tradplus.AdSplash;
import com.nf.tradplus.NFTradPlus;
import com.nf.tradplus.R;
import com.nf.tradplus.TradPlusService;
import com.nf.util.NFSetting;
import com.nf.util.NFTimes;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.banner.TPBanner;
import com.unity3d.player.UnityPlayer;
import com.valletro.playergames1234.tictactoe.stickman.AppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TradPlusAdsTest {
    /**
     * Every AdInfo.mStatus that reaches the listener, in order of arrival, for the current test
     * only.
     */
    private final List<Integer> statuses = new ArrayList<>();
    private AppActivity activity;
    private TradPlusService tp;

    @Before
    public void start() throws Exception {
        // The sent list is static, so messages from earlier tests are cleared first.
        UnityPlayer.sent.clear();
        // With consent already stored, startup skips the consent screen and goes on to initialise
        // the SDKs, as AppStartTest shows.
        NFSetting.SetBool("LocationAccept", true);
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Runs the tasks posted during activity setup, so the ads loaded at startup are in place
        // before the listener is wrapped.
        idle();
        AdListener app = NFTradPlus.GetAdListener();
        // Wraps the app's listener rather than replacing it, so the game-side handling still runs
        // and the test only observes it.
        NFTradPlus.SetAdListener(new AdListener() {
            @Override
            public void AdStatusListen(AdInfo data) {
                statuses.add(data.mStatus);
                app.AdStatusListen(data);
            }

            @Override
            public void OnVideoAdReward(AdInfo data) {
                app.OnVideoAdReward(data);
            }
        });
        tp = TradPlusService.getInstance();
    }

    private static void idle() {
        // The main looper runs posted tasks only when told to: idle runs those already due, and
        // idleFor also moves the clock forward and runs the delayed ones that fall due.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleMs(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String lastAdMessage() {
        String last = null;
        // Keeps the last message sent under OnVideoAdReward, from which the assertions read
        // mStatus and mType; it is null if there is none.
        for (String line : UnityPlayer.sent) if (line.startsWith("OnVideoAdReward ")) last = line;
        return last;
    }

    private static int logs(String tag, String start) {
        int n = 0;
        // Counts the lines under the tag whose message starts with the prefix, across everything
        // logged so far in the test.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) if (item.msg.startsWith(start)) n++;
        return n;
    }

    private static Object field(Object owner, String name) throws Exception {
        // Looks only at fields declared by the object's runtime class; a field inherited from a
        // superclass would throw NoSuchFieldException.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private void showRewarded(String placement, int type) {
        // The placement must report ready before the show; the result is read only after idling,
        // once the posted callbacks have run.
        assertTrue(JniService.CheckConfigAd(placement));
        JniService.ShowConfigAd(placement);
        idle();
        String last = lastAdMessage();
        // Expects mStatus 1 with the placement's type, for example 4 for RewardVideo, which
        // LogAdType labels [reward].
        assertTrue(last, last.contains("\"mStatus\":1") && last.contains("\"mType\":" + type));
    }

    @Test
    public void rewardedVideoPaysTheGame() {
        showRewarded("RewardVideo", 4);
        // An unknown placement name simply reports not ready.
        assertFalse(JniService.CheckConfigAd("NoSuchPlacement"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void impressionsWhoseSourceGivesNoEcpmAreStillReported() throws Exception {
        // Each row holds the ad type, the field of the ad object that holds the TradPlus object,
        // and the placement to show.
        Object[][] ads = {{4, "mTpReward", "RewardVideo"}, {12, "mTpReward", "RewardInterstitial"},
                {3, "mTpInterstitial", "Interstitial"}, {13, "mTpNative", "NativeInterstitial"}};
        for (Object[] ad : ads) {
            // The loaded layers' networks report an empty eCPM.
            Object unit = field(field(tp.GetAdObj((int) ad[0], 1), (String) ad[1]), "mUnit");
            for (TPAdInfo layer : ((Map<Integer, TPAdInfo>) field(unit, "mCached")).values()) layer.ecpm = "";
            JniService.ShowConfigAd((String) ad[2]);
            idle();
        }
        // Exactly one status 18 per show, in order and with nothing else, so a blank eCPM neither
        // stops that report nor adds another.
        assertEquals(List.of(18, 18, 18, 18), statuses);
    }

    @Test
    public void rewardedInterstitialPaysTheGame() {
        showRewarded("RewardInterstitial", 12);
    }

    @Test
    public void interstitialClosesThenIsRefusedInsideItsOwnCooldown() {
        // The first show runs through to status 15 once the looper idles.
        JniService.ShowConfigAd("Interstitial");
        idle();
        assertTrue(lastAdMessage(), lastAdMessage().contains("\"mStatus\":15"));
        // A second Interstitial show straight after is refused with status 2, and the refusal
        // arrives without idling.
        JniService.ShowConfigAd("Interstitial");
        assertTrue(lastAdMessage(), lastAdMessage().contains("\"mStatus\":2"));
        // InterstitialGraphic, type 14, still shows while Interstitial is being refused, so the
        // refusal applies to one placement only.
        JniService.ShowConfigAd("InterstitialGraphic");
        idle();
        assertTrue(lastAdMessage(), lastAdMessage().contains("\"mStatus\":15") && lastAdMessage().contains("\"mType\":14"));
        // After 30 s of simulated time the Interstitial is ready again.
        idleMs(30_000);
        assertTrue(JniService.CheckConfigAd("Interstitial"));
    }

    @Test
    public void newUserGetsNoInterstitial() {
        // The live TradPlus config object is changed in place, so the finally block puts 0 back
        // before the last readiness check.
        JSONObject config = GameEntry.ConfigService().GetConfig().getJSONObject("TradPlus");
        // Stores the first-open time as now, which falls inside the lib_int_new_user window of
        // 3600 and withholds the interstitial; a value of 0 lifts the limit again.
        NFSetting.SetLong(AdInterface.FirstOpenTime, NFTimes.CurrentTimeMillis());
        config.put("lib_int_new_user", 3600);
        try {
            assertFalse(JniService.CheckConfigAd("Interstitial"));
            JniService.ShowConfigAd("Interstitial");
            assertTrue(lastAdMessage(), lastAdMessage().contains("\"mStatus\":2"));
        } finally {
            config.put("lib_int_new_user", 0);
        }
        assertTrue(JniService.CheckConfigAd("Interstitial"));
    }

    @Test
    public void bannersAttachToTheirContainerAndDetachOnClose() {
        ViewGroup bottom = activity.findViewById(com.nf.common.lib.R.id.banner_ad_container);
        JniService.ShowConfigAd("Banner");
        // The TPBanner is attached during the show call itself, with no idling.
        assertTrue(bottom.getChildAt(0) instanceof TPBanner);
        // Closing removes the banner view and hides the bottom container.
        JniService.CloseConfigAd("Banner");
        assertEquals(0, bottom.getChildCount());
        assertEquals(View.GONE, bottom.getVisibility());
        // BannerTop uses its own top container, separate from the bottom one.
        JniService.ShowConfigAd("BannerTop");
        ViewGroup top = activity.findViewById(com.nf.common.lib.R.id.banner_ad_container_top);
        assertTrue(top.getChildAt(0) instanceof TPBanner);
    }

    @Test
    public void nativeBannerReloadsAfterItsRefreshTime() {
        // This R belongs to the TradPlus module, unlike the common library ids used for the banner
        // containers.
        ViewGroup container = activity.findViewById(R.id.ad_native_banner);
        JniService.ShowConfigAd("NativeBanner");
        idle();
        assertEquals(1, container.getChildCount());
        // After 29 s there is still no status 10; one more second reaches the refresh time, a
        // reload reports 10, and the container keeps a single child.
        idleMs(29_000);
        assertFalse(statuses.contains(10));
        idleMs(1_000);
        assertTrue(statuses.contains(10));
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void emptyUnitIdFailsUnderItsCodeName() {
        // During startup the NativeBannerTop unit, configured with an empty id, logs this failure
        // line exactly once and stays not ready.
        assertEquals(1, logs("nf_tp_lib", "ad_sdk_load_fail_nb fail  UNIT_ID_EMPTY"));
        assertFalse(JniService.CheckConfigAd("NativeBannerTop"));
    }

    @Test
    public void nativeIsInflatedIntoItsContainerOnLoadAndRemovedOnClose() {
        ViewGroup container = activity.findViewById(R.id.native_container);
        // The native view was inflated during startup, without any show call.
        assertNotNull(container.findViewById(R.id.tp_native_title));
        JniService.CloseConfigAd("Native");
        assertNull(container.findViewById(R.id.tp_native_title));
    }

    @Test
    public void nativeIsShownOnceAndNotBroughtBackAfterItsClose() {
        ViewGroup container = activity.findViewById(R.id.native_container);
        // Showing the native that loading has already displayed is answered with status 2 for type
        // 5.
        JniService.ShowConfigAd("Native");
        String last = String.valueOf(lastAdMessage());
        assertTrue(last, last.contains("\"mStatus\":2") && last.contains("\"mType\":5"));
        JniService.CloseConfigAd("Native");
        // A later load for the native_home source after the close neither inflates the view again
        // nor makes Native ready.
        tp.onLoadAD(5, "native_home");
        idle();
        assertNull(container.findViewById(R.id.tp_native_title));
        assertFalse(JniService.CheckConfigAd("Native"));
    }

    @Test
    public void nativeInterstitialIsClosedByItsCloseText() {
        ViewGroup outer = activity.findViewById(com.nf.common.lib.R.id.native_int_container);
        ViewGroup inner = activity.findViewById(com.nf.common.lib.R.id.native_container_inner);
        JniService.ShowConfigAd("NativeInterstitial");
        idle();
        assertEquals(View.VISIBLE, outer.getVisibility());
        assertNotNull(inner.findViewById(R.id.tp_native_title));
        assertTrue(statuses.contains(18));
        // Clicking the close text hides the outer container, empties the inner one, reports 15 and
        // leaves the placement ready again.
        outer.findViewById(R.id.native_container_close_text).performClick();
        idle();
        assertEquals(View.GONE, outer.getVisibility());
        assertEquals(0, inner.getChildCount());
        assertTrue(statuses.contains(15));
        assertTrue(JniService.CheckConfigAd("NativeInterstitial"));
    }

    @Test
    public void nativeInterstitialIsNotReadyBeforeTheSdkStarts() {
        // mIsSubSdkInit is public state on the shared service, so the finally block restores it;
        // an ad created while it is false is not ready.
        tp.mIsSubSdkInit = false;
        try {
            tp.CreatorAd("lib_native_int_unit_Id", AdNativeInterstitial.class, 13);
            assertFalse(JniService.CheckConfigAd("NativeInterstitial"));
        } finally {
            tp.mIsSubSdkInit = true;
        }
    }

    @Test
    public void splashShowsClosesAndLoadsAgain() {
        // One idle gives 18 and then 15. The splash is not ready straight after and is ready again
        // within 2 s of simulated time.
        JniService.ShowConfigAd("Splash");
        idle();
        assertEquals(List.of(18, 15), statuses);
        assertFalse(JniService.CheckConfigAd("Splash"));
        idleMs(2_000);
        assertTrue(JniService.CheckConfigAd("Splash"));
    }

    @Test
    public void failedLoadsAreRetriedWithAGrowingDelay() {
        // Blanks the splash unit id in the shared parameters so that every load attempt fails and
        // logs; the finally block puts the id back.
        String unitId = tp.mParaObject.getString("lib_splash_unit_Id");
        tp.mParaObject.put("lib_splash_unit_Id", "");
        try {
            tp.CreatorAd("lib_splash_unit_Id", AdSplash.class, 7);
            idle();
            assertEquals(1, logs("nf_tp_lib", "ad_sdk_load_fail_s"));
            // The counts bracket the retry delays: the second failure comes between 1.9 and 2.1 s
            // after the first, and the third at 5.9 to 6.3 s, which fits a 2 s delay followed by a
            // 4 s one.
            idleMs(1_900);
            assertEquals(1, logs("nf_tp_lib", "ad_sdk_load_fail_s"));
            idleMs(200);
            assertEquals(2, logs("nf_tp_lib", "ad_sdk_load_fail_s"));
            idleMs(3_800);
            assertEquals(2, logs("nf_tp_lib", "ad_sdk_load_fail_s"));
            idleMs(400);
            assertEquals(3, logs("nf_tp_lib", "ad_sdk_load_fail_s"));
        } finally {
            tp.mParaObject.put("lib_splash_unit_Id", unitId);
        }
    }

    @Test
    public void cacheCountsLoadedLayersPerSource() {
        // The reward ad has one cached layer after startup, and two once the rv_double_coins
        // source loads as well.
        AdInterface rv = tp.GetAdObj(4, 1);
        assertEquals(1, rv.getCacheCount());
        tp.onLoadAD(4, "rv_double_coins");
        idle();
        assertEquals(2, rv.getCacheCount());
        // Removing source "7" and then showing both leave the count at 2.
        rv.removeCacheCount("7");
        assertEquals(2, rv.getCacheCount());
        JniService.ShowConfigAd("RewardVideo");
        idle();
        assertEquals(2, rv.getCacheCount());
    }

    @Test
    public void onlyTheResultsTheGameWaitsForReachTheGame() {
        // A status-4 call with the trailing true reaches the game but not the wrapped listener.
        NFTradPlus.AddListener(4, 4, "rv_double_coins", null, true);
        assertTrue(lastAdMessage(), lastAdMessage().contains("\"mStatus\":4"));
        int sent = UnityPlayer.sent.size();
        // A status-18 call for the same source reaches the listener but sends nothing to the game,
        // so statuses holds only 18.
        NFTradPlus.AddListener(18, 4, "rv_double_coins", null);
        assertEquals(sent, UnityPlayer.sent.size());
        assertEquals(List.of(18), statuses);
    }

    @Test
    public void levelEndLogsItsConfiguredEventOnceAtItsCount() throws Exception {
        // Zeroes both count keys of the first Level_End config. Four level_end events log nothing
        // named level_end_5, the fifth logs it with value 5.0, and the sixth does not log it
        // again.
        AnalyticsConfig config = GameEntry.UserMgr().GetAnalyticsConfigMapList("Level_End").get(0);
        GameEntry.UserMgr().SetNoteCount(config.EventKey, 0L, false);
        GameEntry.UserMgr().SetNoteCount(config.EventKeyIdx, 0L, false);
        for (int i = 0; i < 4; i++) JniService.onEventCount("level_end", "");
        assertEquals(0, logs("nf_common_lib_bi", "level_end_5"));
        JniService.onEventCount("level_end", "");
        JniService.onEventCount("level_end", "");
        assertEquals(1, logs("nf_common_lib_bi", "level_end_5 5.0"));
    }
}
