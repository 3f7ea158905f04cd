/*
 * Robolectric tests that analytics, crash, performance and remote-config calls reach the right
 * SDKs. Each test clears the static received lists of FirebaseAnalytics, FirebaseCrashlytics,
 * Trace, GameAnalytics, MobclickAgent and Singular, along with UnityPlayer.sent. It then starts
 * AppActivity with consent already accepted and compares the last recorded line after each
 * JniService or NFNotification call. Tests that change the shared config or remote values put them
 * back in finally.
 */
package com.nf.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.gameanalytics.sdk.GameAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.metrics.Trace;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.nf.entry.GameEntry;
import com.nf.game.analytics.NFGameAnalytics;
import com.nf.jni.JniService;
import com.nf.notification.NFNotification;
import com.nf.util.NFBundle;
import com.nf.util.NFSetting;
import com.singular.sdk.Singular;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;
import com.valletro.playergames1234.tictactoe.stickman.AppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirebaseTest {
    /**
     * Kept so that the lifecycle test can pause, resume, stop and destroy the same activity.
     */
    private ActivityController<AppActivity> controller;

    @Before
    public void clearRecorded() {
        FirebaseAnalytics.received.clear();
        FirebaseCrashlytics.received.clear();
        Trace.received.clear();
        GameAnalytics.received.clear();
        MobclickAgent.received.clear();
        Singular.received.clear();
        UnityPlayer.sent.clear();
    }

    private void startApp() {
        // Storing consent first makes startup skip the consent screen and initialise the SDKs.
        NFSetting.SetBool("LocationAccept", true);
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String last(List<String> lines) {
        // Returns null when nothing was recorded, so an assertEquals reports a mismatch instead of
        // throwing.
        return lines.isEmpty() ? null : lines.get(lines.size() - 1);
    }

    @Test
    public void startSendsRemoteConfigToGameAndStartsSingular() {
        // The server value is set before the start so that the fetch during startup picks it up.
        FirebaseRemoteConfig.setServerValue("ad_interval_seconds", "45");
        startApp();
        String remote = null;
        for (String line : UnityPlayer.sent) if (line.startsWith("FireBaseRemoteConfigData ")) remote = line;
        // Remote values reach the game as key/value objects, with a JSON value embedded as an
        // escaped string; entries this test did not set appear next to the server value.
        assertTrue(remote, remote.contains("{\"key\":\"star_favor_splash\",\"value\":\"{\\\"ad_splash_random\\\":70,\\\"ad_splash_url\\\":\\\"\\\"}\"}"));
        assertTrue(remote, remote.contains("{\"key\":\"ad_interval_seconds\",\"value\":\"45\"}"));
        assertTrue(remote, remote.contains("{\"key\":\"show_rate_dialog\",\"value\":\"false\"}"));
        // Singular receives a session start with its configured key and the package name.
        assertEquals("session start singular-local-api-key com.valletro.playergames1234.tictactoe.stickman", last(Singular.received));
    }

    @Test
    public void levelEndReachesFirebaseGameAnalyticsAndRbi() throws Exception {
        startApp();
        // This test expects one level_end to raise this count by exactly 1,000,000.
        long levels = GameEntry.UserMgr().GetNoteCount("nf_bi_Level_End_level_end_5");
        JniService.onEventCount("level_end", "{\"lv\":3}");
        // The JSON parameters become the Firebase bundle, and GameAnalytics receives a design
        // event with value 0.0.
        assertEquals("logEvent level_end {lv=3}", last(FirebaseAnalytics.received));
        assertEquals("designEvent level_end 0.0", last(GameAnalytics.received));
        assertEquals(levels + 1_000_000L, (long) GameEntry.UserMgr().GetNoteCount("nf_bi_Level_End_level_end_5"));
    }

    @Test
    public void fetchedBiConfigReplacesTheLoadedOne() throws Exception {
        // A fetched bi_level_end_5 with Value 2 replaces the loaded one: after both counts are
        // zeroed, the first event logs only level_end and the second also logs level_end_5 with
        // value 2.0.
        FirebaseRemoteConfig.setServerValue("bi_level_end_5", "{\"EventName\":\"Level_End\",\"LogName\":\"level_end_5\",\"Value\":2,\"TimeType\":100,\"Status\":1}");
        try {
            startApp();
            GameEntry.UserMgr().SetNoteCount("nf_bi_Level_End_level_end_5", 0L, false);
            GameEntry.UserMgr().SetNoteCount("nf_bi_Level_End_level_end_5_idx", 0L, false);
            JniService.onEventCount("level_end", "");
            assertEquals("logEvent level_end {}", last(FirebaseAnalytics.received));
            JniService.onEventCount("level_end", "");
            assertEquals("logEvent level_end_5 {value=2.0}", last(FirebaseAnalytics.received));
        } finally {
            // Clears the server value and applies the local RemoteConfigs entry again, so later
            // tests see the loaded config.
            FirebaseRemoteConfig.setServerValue("bi_level_end_5", "");
            GameEntry.UserMgr().CheckRemoteConfig(GameEntry.ConfigService().GetConfig().getJSONObject("RemoteConfigs").getString("bi_level_end_5"));
        }
    }

    @Test
    public void mappedEventIsProgressionAndOnlyMapDropsDesignEvents() throws Exception {
        startApp();
        // With level_win mapped to complete, its JSON pair becomes a Complete progression event,
        // with key and value joined by colons.
        NFGameAnalytics.getInstance().setProgressionMap(Collections.singletonMap("level_win", "complete"));
        JniService.onEventCount("level_win", "{\"level3\":\"win\"}");
        assertEquals("progressionEvent Complete level3:win:", last(GameAnalytics.received));

        // In only-map mode, unmapped events still reach Firebase but lose their GameAnalytics
        // design event, while mapped events still go through.
        NFGameAnalytics.getInstance().setOnlySendMap(true);
        try {
            JniService.onEventCount("tap_cell", "{\"cell\":4}");
            assertEquals("logEvent tap_cell {cell=4}", last(FirebaseAnalytics.received));
            assertEquals("progressionEvent Complete level3:win:", last(GameAnalytics.received));
            JniService.onEventCount("level_win", "{\"level4\":\"win\"}");
            assertEquals("progressionEvent Complete level4:win:", last(GameAnalytics.received));
        } finally {
            NFGameAnalytics.getInstance().setOnlySendMap(false);
        }
    }

    @Test
    public void emptyBundleIsOneDesignEventWithoutValue() throws Exception {
        startApp();
        // An empty parameter string gives an empty bundle and a design event without a value.
        JniService.onEventCount("game_start", "");
        assertEquals("logEvent game_start {}", last(FirebaseAnalytics.received));
        assertEquals("designEvent game_start", last(GameAnalytics.received));
    }

    @Test
    public void libraryEventsAndUserPropertyReachFirebase() {
        startApp();
        // A library event pushed through NFNotification takes its Firebase name from the nf_name
        // entry and keeps that entry in its parameters.
        NFNotification.Push("Firebase_onEvent", "LogEvent_NFBundle", "nf_google_games_lib", NFBundle.CreateAuto("nf_name", "login_success"));
        assertEquals("logEvent login_success {nf_name=login_success}", last(FirebaseAnalytics.received));
        JniService.onEventUserProperty("player_level", "7");
        assertEquals("setUserProperty player_level 7", last(FirebaseAnalytics.received));
    }

    @Test
    public void customMethodLogExceptionReachesCrashlytics() {
        startApp();
        // The text is wrapped in a java.lang.Exception before recordException.
        JniService.customMethod("LogException", "boom");
        assertEquals("recordException java.lang.Exception: boom", last(FirebaseCrashlytics.received));
    }

    @Test
    public void firebaseDataLogSubActions() {
        startApp();
        JniService.customMethod("LogExceptionStr", "bad move");
        assertEquals("recordException java.lang.Exception: bad move", last(FirebaseCrashlytics.received));
        JniService.customMethod("LogNormal", "round 2");
        assertEquals("log round 2", last(FirebaseCrashlytics.received));
        // Stopping a trace that was never started records nothing; a start and then a stop record
        // two lines, the stop with a duration in milliseconds.
        JniService.customMethod("LogPerfStop", "load_board");
        assertTrue(Trace.received.isEmpty());
        JniService.customMethod("LogPerfStart", "load_board");
        JniService.customMethod("LogPerfStop", "load_board");
        assertEquals("start load_board", Trace.received.get(0));
        assertTrue(Trace.received.get(1), Trace.received.get(1).matches("stop load_board \\d+ms"));
        assertEquals(2, Trace.received.size());
    }

    @Test
    public void pauseResumeAndDestroyReachUMeng() {
        startApp();
        MobclickAgent.received.clear();
        // stop adds no UMeng line, and destroy ends the sequence with onKillProcess.
        controller.pause().resume().pause().stop().destroy();
        assertEquals(List.of("onPause AppActivity", "onResume AppActivity", "onPause AppActivity", "onKillProcess"), MobclickAgent.received);
    }

    @Test
    public void emptyGameAnalyticsKeyLeavesItUninitialised() {
        startApp();
        // Startup initialises GameAnalytics first, with the build set to the app version.
        assertEquals("initialize ga-local-game-key build " + JniService.getAppVersion(), GameAnalytics.received.get(0));
        GameAnalytics.received.clear();
        // With an empty key, initActivity skips initialize and logs the null-key message; the key
        // is put back in finally.
        GameEntry.ConfigService().GetConfig().put("lib_gameAnalytics_key", "");
        try {
            NFGameAnalytics.getInstance().initActivity(controller.get());
            assertFalse(GameAnalytics.received.toString(), GameAnalytics.received.stream().anyMatch(l -> l.startsWith("initialize")));
            assertTrue(ShadowLog.getLogsForTag("nf_game_analytics_lib").stream().anyMatch(l -> l.msg.contains("sdk_key or sdk_secret is null")));
        } finally {
            GameEntry.ConfigService().GetConfig().put("lib_gameAnalytics_key", "ga-local-game-key");
        }
    }
}
