/* Stand-in for Play Games Services v2: leaderboards kept in memory, ranked per time span from the submitted scores; the known ids are the app's string-array leaderboard_ids (not the real SDK) */
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * No call in this class checks sign-in, unlike the real client, whose calls fail while no player
 * is signed in.
 */
public final class LeaderboardsClient {
    public static final class LeaderboardScores {
        private final Leaderboard mLeaderboard;
        private final LeaderboardScoreBuffer mScores;

        LeaderboardScores(Leaderboard leaderboard, LeaderboardScoreBuffer scores) {
            mLeaderboard = leaderboard;
            mScores = scores;
        }

        public Leaderboard getLeaderboard() {
            return mLeaderboard;
        }

        public LeaderboardScoreBuffer getScores() {
            return mScores;
        }

        public void release() {
            mScores.release();
        }

        @Override
        public String toString() {
            return (mLeaderboard == null ? "no metadata" : mLeaderboard.getDisplayName()) + " " + mScores;
        }
    }

    private static final class Entry {
        final String playerId;
        final String name;
        final long score;
        final long time;

        Entry(String playerId, String name, long score, long time) {
            this.playerId = playerId;
            this.name = name;
            this.score = score;
            this.time = time;
        }
    }

    static final Map<String, List<Entry>> SUBMISSIONS = new HashMap<>();
    /** Hook for a test or run: while set, score pages come without the leaderboard's metadata. */
    public static boolean sNoMetadata;
    private final Context mContext;
    private final List<String> mIds;

    LeaderboardsClient(Context context) {
        mContext = context;
        int res = context.getResources().getIdentifier("leaderboard_ids", "array", context.getPackageName());
        mIds = res == 0 ? Collections.emptyList() : Arrays.asList(context.getResources().getStringArray(res));
    }

    /** Hook for a test or run: another player's score, submitted at the given time; a null name is a player hidden from this one (no score holder). */
    public static void submitScoreAsOtherPlayer(String leaderboardId, String name, long score, long timestampMillis) {
        add(leaderboardId, "p_" + name, name, score, timestampMillis);
        System.out.println("[PlayGames] submitScore " + leaderboardId + " " + score + " by other player " + name);
    }

    private static void add(String id, String playerId, String name, long score, long time) {
        SUBMISSIONS.computeIfAbsent(id, k -> new ArrayList<>()).add(new Entry(playerId, name, score, time));
    }

    /**
     * Day and week starts follow the device's time zone and its calendar's first weekday, whereas
     * Play Games resets daily and weekly boards on its own server schedule.
     */
    private static long spanStart(int timeSpan) {
        if (timeSpan == LeaderboardVariant.TIME_SPAN_ALL_TIME) return Long.MIN_VALUE;
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (timeSpan == LeaderboardVariant.TIME_SPAN_WEEKLY) c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
        return c.getTimeInMillis();
    }

    /** Each player's best score in the time span, best first; the friends collection holds only the local player (no friends on this server). */
    private static List<Entry> ranked(String id, int timeSpan, int collection) {
        long from = spanStart(timeSpan);
        Map<String, Entry> best = new HashMap<>();
        for (Entry e : SUBMISSIONS.getOrDefault(id, Collections.emptyList())) {
            Entry b = best.get(e.playerId);
            boolean inCollection = collection == LeaderboardVariant.COLLECTION_PUBLIC || e.playerId.equals(PlayersClient.LOCAL_ID);
            if (e.time >= from && inCollection && (b == null || e.score > b.score)) best.put(e.playerId, e);
        }
        List<Entry> list = new ArrayList<>(best.values());
        list.sort((a, b) -> a.score != b.score ? Long.compare(b.score, a.score) : Long.compare(a.time, b.time));
        return list;
    }

    private static int indexOfLocal(List<Entry> list) {
        for (int i = 0; i < list.size(); i++) if (list.get(i).playerId.equals(PlayersClient.LOCAL_ID)) return i;
        return -1;
    }

    private LeaderboardScore score(List<Entry> list, int i) {
        Entry e = list.get(i);
        return new LeaderboardScore(e.name == null ? null : PlayersClient.player(mContext, e.playerId, e.name), i + 1, e.score, e.time);
    }

    private <T> Task<T> unknown(String call, String id) {
        System.out.println("[PlayGames] " + call + " unknown leaderboard '" + id + "'");
        return Tasks.forException(new ApiException(10, "unknown leaderboard '" + id + "'"));
    }

    public Task<ScoreSubmissionData> submitScoreImmediate(String leaderboardId, long score) {
        if (!mIds.contains(leaderboardId)) return unknown("submitScore", leaderboardId);
        ScoreSubmissionData.Result[] results = new ScoreSubmissionData.Result[3];
        for (int span = 0; span < 3; span++) {
            List<Entry> mine = ranked(leaderboardId, span, LeaderboardVariant.COLLECTION_FRIENDS);
            boolean newBest = mine.isEmpty() || score > mine.get(0).score;
            results[span] = new ScoreSubmissionData.Result(newBest ? score : mine.get(0).score, newBest);
        }
        add(leaderboardId, PlayersClient.LOCAL_ID, PlayersClient.LOCAL_NAME, score, System.currentTimeMillis());
        System.out.println("[PlayGames] submitScore " + leaderboardId + " " + score + " newBest daily/weekly/allTime "
                + results[0].newBest + "/" + results[1].newBest + "/" + results[2].newBest);
        return Tasks.forResult(new ScoreSubmissionData(leaderboardId, PlayersClient.LOCAL_ID, results));
    }

    private Task<AnnotatedData<LeaderboardScores>> page(String call, String id, int timeSpan, int collection, int maxResults, boolean centered) {
        if (!mIds.contains(id)) return unknown(call, id);
        if (maxResults < 1 || maxResults > 25) {
            System.out.println("[PlayGames] " + call + " " + id + " refused: maxResults " + maxResults + " not in 1..25");
            return Tasks.forException(new IllegalArgumentException("maxResults must be between 1 and 25"));
        }
        List<Entry> all = ranked(id, timeSpan, collection);
        int me = centered ? indexOfLocal(all) : -1;
        int from = me < 0 ? 0 : Math.max(0, Math.min(me - maxResults / 2, all.size() - maxResults));
        List<LeaderboardScore> scores = new ArrayList<>();
        for (int i = from; i < Math.min(all.size(), from + maxResults); i++) scores.add(score(all, i));
        System.out.println("[PlayGames] " + call + " " + id + " span=" + timeSpan + " collection=" + collection + " -> " + scores);
        return Tasks.forResult(new AnnotatedData<>(new LeaderboardScores(sNoMetadata ? null : new Leaderboard(id), new LeaderboardScoreBuffer(scores))));
    }

    /**
     * forceReload is ignored, as nothing is cached here; the real client uses it to choose between
     * its local cache and the server.
     */
    public Task<AnnotatedData<LeaderboardScores>> loadTopScores(String leaderboardId, int timeSpan, int collection, int maxResults, boolean forceReload) {
        return page("loadTopScores", leaderboardId, timeSpan, collection, maxResults, false);
    }

    public Task<AnnotatedData<LeaderboardScores>> loadPlayerCenteredScores(String leaderboardId, int timeSpan, int collection, int maxResults, boolean forceReload) {
        return page("loadPlayerCenteredScores", leaderboardId, timeSpan, collection, maxResults, true);
    }

    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int timeSpan, int collection) {
        if (!mIds.contains(leaderboardId)) return unknown("loadCurrentPlayerScore", leaderboardId);
        List<Entry> all = ranked(leaderboardId, timeSpan, collection);
        int me = indexOfLocal(all);
        LeaderboardScore mine = me < 0 ? null : score(all, me);
        System.out.println("[PlayGames] loadCurrentPlayerScore " + leaderboardId + " span=" + timeSpan + " -> " + mine);
        return Tasks.forResult(new AnnotatedData<>(mine));
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        if (!mIds.contains(leaderboardId)) return unknown("getLeaderboardIntent", leaderboardId);
        System.out.println("[PlayGames] leaderboard screen " + leaderboardId);
        return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_LEADERBOARD").putExtra("leaderboardId", leaderboardId));
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        System.out.println("[PlayGames] all leaderboards screen " + mIds);
        return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_ALL_LEADERBOARDS"));
    }
}
