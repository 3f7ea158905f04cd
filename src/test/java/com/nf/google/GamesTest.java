/*
 * Exercises the Play Games integration through the same entry points the game uses. Each test
 * starts AppActivity under Robolectric, invokes JniService.customMethod with a JSON argument and
 * runs the main looper until idle. It then reads the replies UnityPlayer.sent recorded as "Method
 * json" lines, which got and one split by method name and parse so assertions can check single
 * fields. PlayGames.reset() runs before every test, and static switches and seeding helpers on
 * LeaderboardsClient, PlayersClient and SnapshotsClient set up what sign-in, leaderboards and
 * saved games see before start() is called.
 */
package com.nf.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.games.SnapshotsClient;
import com.nf.jni.JniService;
import com.nf.util.NFSetting;
import com.unity3d.player.UnityPlayer;
import com.valletro.playergames1234.tictactoe.stickman.AppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {
    /**
     * Id of the signed-in player: LoginData's mUid, the playerId of the player's own scores and
     * the prefix of a new save's name are all compared against it.
     */
    private static final String PLAYER = "g2718281828";
    /**
     * Leaderboard id that type_int 0 maps to, as the SubmitScore reply reports in leaderboardId.
     */
    private static final String BOARD = "leaderboard_wins";
    /**
     * Kept so tests can pause and resume the same activity after start().
     */
    private ActivityController<AppActivity> app;

    @Before
    public void freshServer() {
        // Runs before each test so scores and saves from one test cannot reach the next.
        PlayGames.reset();
        NFSetting.SetBool("LocationAccept", true);
    }

    private Activity start() {
        // Cleared before building so that afterwards the list holds only startup messages, such as
        // the single LoginData and OnGetSnapshot.
        UnityPlayer.sent.clear();
        app = Robolectric.buildActivity(AppActivity.class).setup();
        // setup() only queues the sign-in and save work on the main looper; idling runs it, so the
        // replies exist when start() returns.
        idle();
        return app.get();
    }

    private static void idle() {
        // Runs every task on the main looper that is due at the current clock time; tasks delayed
        // into the future stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void call(String method, String json) {
        // Clearing first means one() afterwards counts only the replies to this call.
        UnityPlayer.sent.clear();
        JniService.customMethod(method, json);
        idle();
    }

    /** The messages the game received under this method, as JSON. */
    private static JSONArray got(String method) {
        JSONArray list = new JSONArray();
        // Each line is a method name, a space, then JSON, e.g. "LoginData {...}"; requiring the
        // space keeps a name from matching a longer one that starts the same way.
        for (String line : UnityPlayer.sent) {
            if (line.startsWith(method + " ")) list.add(JSON.parseObject(line.substring(method.length() + 1)));
        }
        return list;
    }

    private static JSONObject one(String method) {
        JSONArray list = got(method);
        // The failure message prints every sent line; the assertion fails both when no message and
        // when several arrived under this method.
        assertEquals(UnityPlayer.sent.toString(), 1, list.size());
        return list.getJSONObject(0);
    }

    /**
     * Builds the argument the score loaders read, with prefixed enum names; scoresQuery(0,
     * "TIME_SPAN_WEEKLY", "COLLECTION_PUBLIC", 10) gives "timeSpan":"TimeSpan.TIME_SPAN_WEEKLY"
     * and "maxResults_int":10.
     */
    private static String scoresQuery(int typeInt, String span, String collection, int max) {
        return "{\"type_int\":" + typeInt + ",\"timeSpan\":\"TimeSpan." + span + "\",\"collection\":\"CollectionType." + collection
                + "\",\"maxResults_int\":" + max + ",\"forceReload_boolean\":false,\"callBackName\":\"top\"}";
    }

    /**
     * Re-reads UnityPlayer.sent on each call, so several calls after one query all see the same
     * reply.
     */
    private static JSONArray scores() {
        return one("DoCustomCallBack").getJSONArray("scores");
    }

    private static void write(String data) {
        // Does not idle, so the write is still running when this returns; toJSONString turns the
        // data into a JSON string literal, e.g. {"lv":3} becomes "{\"lv\":3}".
        JniService.customMethod("WriteSnapshot", "{\"callBackName\":\"w\",\"saveData\":" + JSON.toJSONString(data) + "}");
    }

    @Test
    public void signInAtStartSendsLoginDataAndOpensANewEmptySave() {
        start();
        JSONObject login = one("LoginData");
        assertEquals(1, login.getIntValue("mType"));
        assertEquals("Local Player", login.getString("mNickName"));
        assertEquals(PLAYER, login.getString("mUid"));
        JSONObject save = one("OnGetSnapshot");
        assertEquals(1, save.getIntValue("status"));
        // A save created at first sign-in holds the empty object "{}".
        assertEquals("{}", save.getString("snapshotData"));
        assertTrue(save.getString("saveName").startsWith(PLAYER));
    }

    @Test
    public void resumeAfterAFailedPlayerFetchSignsInAgain() {
        // The player fetch fails during startup, so no LoginData is sent; the flag is turned off
        // again before the resume that retries.
        PlayersClient.sFetchFails = true;
        start();
        assertTrue(got("LoginData").isEmpty());
        PlayersClient.sFetchFails = false;
        // Pausing and resuming the same activity makes it sign in again, now with a working fetch.
        app.pause().resume();
        idle();
        assertEquals(PLAYER, one("LoginData").getString("mUid"));
    }

    @Test
    public void submitScoreReportsNewBestOnlyWhenBeatenAndTopScoresListIt() {
        start();
        call("SubmitScore", "{\"type_int\":0,\"score_long\":120,\"callBackName\":\"s\"}");
        JSONObject first = one("DoCustomCallBack");
        assertEquals(BOARD, first.getString("leaderboardId"));
        assertTrue(first.getJSONObject("scoreResultDaily").getBooleanValue("newBest"));
        assertTrue(first.getJSONObject("scoreResultAllTime").getBooleanValue("newBest"));
        // A lower score of 90 does not replace the best of 120: newBest is false and the reported
        // rawScore stays 120.
        call("SubmitScore", "{\"type_int\":0,\"score_long\":90,\"callBackName\":\"s\"}");
        JSONObject second = one("DoCustomCallBack").getJSONObject("scoreResultAllTime");
        assertFalse(second.getBooleanValue("newBest"));
        assertEquals(120, second.getLongValue("rawScore"));

        call("LoadTopScores", scoresQuery(0, "TIME_SPAN_ALL_TIME", "COLLECTION_PUBLIC", 10));
        assertEquals(1, scores().size());
        assertEquals(120, scores().getJSONObject(0).getLongValue("rawScore"));
        assertEquals(PLAYER, scores().getJSONObject(0).getString("playerId"));
    }

    @Test
    public void submitScoreForATypeWithoutLeaderboardFails() {
        start();
        // Type 9 maps to no leaderboard; status 2 is the failure code, 1 the success code seen
        // throughout these tests.
        call("SubmitScore", "{\"type_int\":9,\"score_long\":120,\"callBackName\":\"s\"}");
        assertEquals(2, one("DoCustomCallBack").getIntValue("status"));
    }

    @Test
    public void playerCenteredAndCurrentPlayerScoresRankThePlayer() {
        // Rivals score 40, 80, 120, 160, 200 and 240; with the player's 100 the descending order
        // puts the player fifth, so a page of 3 around the player is 120, the player, 80.
        for (int i = 1; i <= 6; i++) LeaderboardsClient.submitScoreAsOtherPlayer(BOARD, "rival" + i, i * 40, System.currentTimeMillis());
        start();
        call("SubmitScore", "{\"type_int\":0,\"score_long\":100,\"callBackName\":\"s\"}");
        call("LoadPlayerCenteredScores", scoresQuery(0, "TIME_SPAN_ALL_TIME", "COLLECTION_PUBLIC", 3));
        JSONArray page = scores();
        assertEquals(120, page.getJSONObject(0).getLongValue("rawScore"));
        assertEquals(PLAYER, page.getJSONObject(1).getString("playerId"));
        assertEquals(80, page.getJSONObject(2).getLongValue("rawScore"));
        call("LoadCurrentPlayerScore", "{\"type_int\":0,\"timeSpan\":\"TimeSpan.TIME_SPAN_DAILY\",\"collection\":\"CollectionType.COLLECTION_PUBLIC\",\"callBackName\":\"me\"}");
        // All rival scores were submitted just now, so they also count in the daily span and the
        // rank stays 5.
        assertEquals(5, one("DoCustomCallBack").getIntValue("rank"));
    }

    @Test
    public void playerIconIsSentForAPlayerSeenBeforeOnly() {
        start();
        // The signed-in player was seen at sign-in, so an icon comes back with status 1; an id
        // never seen gets status 2.
        call("GetLeaderboardPlayIcon", "{\"playerId\":\"" + PLAYER + "\",\"callBackName\":\"i\"}");
        JSONObject icon = one("DoCustomCallBack");
        assertEquals(1, icon.getIntValue("status"));
        assertFalse(icon.getString("playerIcon").isEmpty());
        call("GetLeaderboardPlayIcon", "{\"playerId\":\"p_nobody\",\"callBackName\":\"i\"}");
        assertEquals(2, one("DoCustomCallBack").getIntValue("status"));
    }

    @Test
    public void leaderboardScreenForATypeOrAllOfThem() {
        Activity activity = start();
        // Type 1 opens the leaderboard_best_streak screen, while type 7 opens the screen with all
        // leaderboards.
        call("LeaderboardScores", "{\"type_int\":1}");
        Intent leaderboard = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("leaderboard_best_streak", leaderboard.getStringExtra("leaderboardId"));
        call("LeaderboardScores", "{\"type_int\":7}");
        assertEquals("com.google.android.gms.games.SHOW_ALL_LEADERBOARDS", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void writeSnapshotThenLoadSnapshotReturnsTheData() {
        start();
        write("{\"lv\":3}");
        // write() leaves the commit queued; this idle lets it finish and send its callback.
        idle();
        assertEquals(1, one("DoCustomCallBack").getIntValue("status"));
        // An empty saveName loads the save currently open.
        call("LoadSnapshot", "{\"saveName\":\"\"}");
        assertEquals("{\"lv\":3}", one("OnGetSnapshot").getString("snapshotData"));
    }

    @Test
    public void resolvedSnapshotWithoutConflictFails() {
        start();
        // No conflict is pending, so resolving one fails with status 2.
        call("ResolvedSnapshot", "{\"callBackName\":\"r\",\"isSaveConflict_boolean\":true}");
        assertEquals(2, one("DoCustomCallBack").getIntValue("status"));
    }

    @Test
    public void pickerResultForANewSaveLoadsAnEmptySave() {
        Activity activity = start();
        String oldSave = one("OnGetSnapshot").getString("saveName");
        write("{\"lv\":3}");
        // The picker is started for a result; replying RESULT_OK with pickerResult(null) picks a
        // new save, which must get a fresh name and the empty data "{}".
        call("ShowSavedGamesUI", "");
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.games.SHOW_SELECT_SNAPSHOT", picker.getAction());
        UnityPlayer.sent.clear();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, SnapshotsClient.pickerResult(null));
        idle();
        JSONObject save = one("OnGetSnapshot");
        assertNotEquals(oldSave, save.getString("saveName"));
        assertEquals("{}", save.getString("snapshotData"));
    }

    @Test
    public void resumeReloadsTheSaveWithAnotherDevicesCommit() {
        start();
        String save = one("OnGetSnapshot").getString("saveName");
        // Another device commits new data to the open save; the resume must reload it and send
        // that data.
        SnapshotsClient.commitAsOtherDevice(save, "{\"lv\":9}");
        UnityPlayer.sent.clear();
        app.pause().resume();
        idle();
        assertEquals("{\"lv\":9}", one("OnGetSnapshot").getString("snapshotData"));
    }

    @Test
    public void resumesWithSavedGamesOffOpenNoSave() throws Exception {
        start();
        // Reflection reaches the private SaveGame inside NFGPGames and sets isOpenSnapshot false
        // and mSnapshotsClient null before two pause and resume cycles.
        Field field = NFGPGames.class.getDeclaredField("mSaveGame");
        field.setAccessible(true);
        SaveGame saves = (SaveGame) field.get(NFGPGames.getInstance());
        // saved games off, as with isOpenSnapshot false: no snapshots client
        for (String name : new String[]{"isOpenSnapshot", "mSnapshotsClient"}) {
            field = SaveGame.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(saves, name.equals("isOpenSnapshot") ? false : null);
        }
        UnityPlayer.sent.clear();
        app.pause().resume();
        app.pause().resume();
        idle();
        assertTrue(got("OnGetSnapshot").isEmpty());
    }

    @Test
    public void timeSpanAndCollectionNamesSelectTheScores() {
        // This score is ten days old: it counts for all time but not for the weekly span; the
        // friends collection holds only the player, and the monthly span sends no reply at all.
        LeaderboardsClient.submitScoreAsOtherPlayer(BOARD, "old", 500, System.currentTimeMillis() - 10 * 86400000L);
        start();
        call("SubmitScore", "{\"type_int\":0,\"score_long\":120,\"callBackName\":\"s\"}");
        call("LoadTopScores", scoresQuery(0, "TIME_SPAN_ALL_TIME", "COLLECTION_PUBLIC", 10));
        assertEquals(2, scores().size());
        call("LoadTopScores", scoresQuery(0, "TIME_SPAN_WEEKLY", "COLLECTION_PUBLIC", 10));
        assertEquals(1, scores().size());
        call("LoadTopScores", scoresQuery(0, "TIME_SPAN_ALL_TIME", "COLLECTION_FRIENDS", 10));
        assertEquals(PLAYER, scores().getJSONObject(0).getString("playerId"));
        call("LoadTopScores", scoresQuery(0, "TIME_SPAN_MONTHLY", "COLLECTION_PUBLIC", 10));
        assertTrue(UnityPlayer.sent.isEmpty());
    }

    @Test
    public void scoresWithoutLeaderboardMetadataOrHolderAreStillSent() {
        // A score with a null holder and leaderboards without metadata still produce a reply, with
        // empty strings for leaderboardDisplayName and playerId.
        LeaderboardsClient.submitScoreAsOtherPlayer(BOARD, null, 50, System.currentTimeMillis());
        LeaderboardsClient.sNoMetadata = true;
        start();
        call("LoadTopScores", scoresQuery(0, "TIME_SPAN_ALL_TIME", "COLLECTION_PUBLIC", 10));
        assertEquals("", one("DoCustomCallBack").getString("leaderboardDisplayName"));
        assertEquals(50, scores().getJSONObject(0).getLongValue("rawScore"));
        assertEquals("", scores().getJSONObject(0).getString("playerId"));
    }

    @Test
    public void pageSizeIsCappedAt25() {
        // Thirty scores exist and 40 are asked for, yet one page returns 25.
        for (int i = 0; i < 30; i++) LeaderboardsClient.submitScoreAsOtherPlayer(BOARD, "p" + i, i, System.currentTimeMillis());
        start();
        call("LoadTopScores", scoresQuery(0, "TIME_SPAN_ALL_TIME", "COLLECTION_PUBLIC", 40));
        assertEquals(25, scores().size());
    }

    @Test
    public void theOneSaveOnTheServerIsAdopted() {
        // With exactly one save on the server, startup opens it under its own name instead of
        // creating one.
        SnapshotsClient.commitAsOtherDevice("slot", "{\"lv\":7}");
        start();
        JSONObject save = one("OnGetSnapshot");
        assertEquals("slot", save.getString("saveName"));
        assertEquals("{\"lv\":7}", save.getString("snapshotData"));
    }

    @Test
    public void severalSavesAreAllLoadedTogether() {
        // With two saves, startup sends both in one OnGetMultipleSnapshots message in commit order
        // and no OnGetSnapshot.
        SnapshotsClient.commitAsOtherDevice("a", "{\"lv\":1}");
        SnapshotsClient.commitAsOtherDevice("b", "{\"lv\":2}");
        start();
        assertTrue(got("OnGetSnapshot").isEmpty());
        JSONArray saves = one("OnGetMultipleSnapshots").getJSONArray("snapshotDatas");
        assertEquals(2, saves.size());
        assertEquals("{\"lv\":2}", saves.getJSONObject(1).getString("snapshotData"));
    }

    @Test
    public void staleCommitMakesAConflictThatResolveSettles() {
        start();
        String save = one("OnGetSnapshot").getString("saveName");
        // Another device commits after this one opened the save, so the local write of {"lv":4}
        // fails with status 2.
        SnapshotsClient.commitAsOtherDevice(save, "{\"lv\":9}");
        write("{\"lv\":4}");
        idle();
        assertEquals(2, one("DoCustomCallBack").getIntValue("status"));

        // Loading then reports the conflict: snapshotData is the server's {"lv":9},
        // conflictSnapshotData the local {"lv":4}.
        call("LoadSnapshot", "{\"saveName\":\"" + save + "\"}");
        JSONObject conflict = one("OnGetSnapshot");
        assertTrue(conflict.getBooleanValue("isConflict"));
        assertEquals("{\"lv\":9}", conflict.getString("snapshotData"));
        assertEquals("{\"lv\":4}", conflict.getString("conflictSnapshotData"));

        // Resolving keeps the local {"lv":4}, and a later load shows no conflict.
        call("ResolvedSnapshot", "{\"callBackName\":\"r\",\"isSaveConflict_boolean\":true}");
        JSONObject resolved = one("DoCustomCallBack");
        assertEquals(1, resolved.getIntValue("status"));
        assertEquals("{\"lv\":4}", resolved.getString("snapshotData"));
        call("LoadSnapshot", "{\"saveName\":\"\"}");
        assertFalse(one("OnGetSnapshot").getBooleanValue("isConflict"));
    }

    @Test
    public void writeIsRefusedWhileAnotherWriteRuns() {
        start();
        // The second write starts while the first is still queued and is refused at once with
        // status 2; after idling, the first write's success is the second DoCustomCallBack and its
        // data is what loads.
        UnityPlayer.sent.clear();
        write("{\"lv\":1}");
        write("{\"lv\":2}");
        assertEquals(2, one("DoCustomCallBack").getIntValue("status"));
        idle();
        assertEquals(1, got("DoCustomCallBack").getJSONObject(1).getIntValue("status"));
        call("LoadSnapshot", "{\"saveName\":\"\"}");
        assertEquals("{\"lv\":1}", one("OnGetSnapshot").getString("snapshotData"));
    }
}
