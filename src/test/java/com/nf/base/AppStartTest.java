/*
 * Robolectric tests of app startup: the consent screen followed by SDK start, the once-a-day reset
 * of the BI counters, the values JniService reports to the game, and the routing of permission
 * results. Each start builds AppActivity and drains the main looper. One test saves GameEntry's
 * static fields, nulls them to imitate a fresh process and restores them at the end, so that other
 * tests keep this process's services.
 */
package com.nf.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageManager;
import android.os.Looper;

import com.nf.entry.GameEntry;
import com.nf.jni.JniService;
import com.nf.user.UserMgr;
import com.nf.util.NFSetting;
import com.valletro.playergames1234.tictactoe.stickman.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private static AppActivity start() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void consentScreenUntilAcceptThenInitSdkAndLaterStartsSkipIt() {
        AppActivity first = start();
        assertNotNull(first.findViewById(com.nf.location.R.id.btnAccept));
        assertNull("initSdk must wait for consent", first.findViewById(com.nf.star.favor.splash.R.id.splashWebView));

        // Accepting removes the button, starts the splash web view once the looper idles, and
        // stores LocationAccept as true.
        first.findViewById(com.nf.location.R.id.btnAccept).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(first.findViewById(com.nf.location.R.id.btnAccept));
        assertNotNull("initSdk starts the web splash", first.findViewById(com.nf.star.favor.splash.R.id.splashWebView));
        assertTrue(NFSetting.GetBool("LocationAccept", false));

        // A second activity in the same process reads the stored flag and goes straight to the
        // splash.
        AppActivity second = start();
        assertNull(second.findViewById(com.nf.location.R.id.btnAccept));
        assertNotNull(second.findViewById(com.nf.star.favor.splash.R.id.splashWebView));
    }

    /**
     * GameEntry's services are made once per process: each start here is a new process's, and the
     * test's own process comes back afterwards.
     */
    private static void startNewProcess() throws IllegalAccessException {
        // Works only because every field GameEntry declares is static; for an instance field,
        // set(null, …) would throw.
        for (Field field : GameEntry.class.getDeclaredFields()) {
            field.setAccessible(true);
            field.set(null, null);
        }
        start();
    }

    @Test
    public void aNewDayResetsTheDailyBiCountersOnlyOnce() throws Exception {
        // Snapshot of GameEntry's static fields, written back in finally so that later tests reuse
        // the services this process already built.
        Map<Field, Object> process = new HashMap<>();
        for (Field field : GameEntry.class.getDeclaredFields()) {
            field.setAccessible(true);
            process.put(field, field.get(null));
        }
        try {
            String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
            // A stored BI day that is not today plus two counters: the next start zeroes the
            // int_show counter, keeps the rv_show one and stores today's day.
            NFSetting.SetString("nf_bi_day", "20260101");
            NFSetting.SetLong("nf_bi_Int_Show_int_show_3", 2L);
            NFSetting.SetLong("nf_bi_Rv_Show_rv_show_2", 1L);
            startNewProcess();
            assertEquals(0L, NFSetting.GetLong("nf_bi_Int_Show_int_show_3", -1L));
            assertEquals(1L, NFSetting.GetLong("nf_bi_Rv_Show_rv_show_2", -1L));
            assertEquals(today, NFSetting.GetString("nf_bi_day", ""));

            // On a restart the same day the counter set to 2 survives, so the reset runs only when
            // the day changes.
            NFSetting.SetLong("nf_bi_Int_Show_int_show_3", 2L);
            startNewProcess();
            assertEquals(2L, NFSetting.GetLong("nf_bi_Int_Show_int_show_3", -1L));

            // A separate UserMgr reads the stored count after Init, and CleanDayData zeroes it
            // directly.
            UserMgr counted = new UserMgr();
            counted.Init();
            assertEquals(2L, (long) counted.GetNoteCount("nf_bi_Int_Show_int_show_3"));
            counted.CleanDayData();
            assertEquals(0L, (long) counted.GetNoteCount("nf_bi_Int_Show_int_show_3"));
        } finally {
            for (Map.Entry<Field, Object> field : process.entrySet()) {
                field.getKey().set(null, field.getValue());
            }
        }
    }

    @Test
    public void gameQuestionsAnswer() {
        start();
        // InitGame sets InitGameFished during the call itself, with no idling.
        JniService.InitGame();
        assertTrue(JniService.InitGameFished);
        assertFalse(JniService.IsDebug());
        assertEquals("1.1.9", JniService.getAppVersion());
    }

    @Test
    public void permissionResultsReachTheAnnotatedHandlersOfTheirRequestCode() {
        AppActivity activity = start();
        String[] permissions = {"android.permission.CAMERA"};
        // Request code 1001 sends granted and denied results to separate handlers, which log
        // success and then fail; code 7 reaches neither, so exactly two lines match.
        activity.onRequestPermissionsResult(1001, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        activity.onRequestPermissionsResult(1001, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(7, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        StringBuilder logs = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.startsWith("permissionVibrate")) {
                logs.append(item.msg).append(';');
            }
        }
        assertEquals("permissionVibrateSuccess;permissionVibrateFail;", logs.toString());
    }
}
