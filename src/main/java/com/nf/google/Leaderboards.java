/*
 * Wraps the Play Games leaderboards client for score submission, the leaderboard screens, and
 * score queries, and keeps a cache of player icon URIs by player id. The client is created from
 * the activity on first use and reused afterwards. Every request is asynchronous: its success and
 * failure listeners hand the result to static LeaderboardCallBack methods together with the
 * caller's callBackName, and some also push analytics events on "Firebase_onEvent". Time span and
 * collection strings are turned into LeaderboardVariant constants before a request is made.
 */
package com.nf.google;

import android.app.Activity;
import android.net.Uri;

import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.nf.entry.GameEntry;
import com.nf.google.data.LeaderboardCallBack;
import com.nf.google.data.PlayerUriData;
import com.nf.notification.NFNotification;
import com.nf.util.NFBundle;
import com.nf.util.NFDebug;

import java.util.HashMap;

public class Leaderboards {

    // Request code for leaderboard screens; the all-leaderboards screen uses the next value
    private static final int RC_UNUSED = 9004;

    private final Activity mActivity;
    /**
     * Player id to icon data; filled through addPlayerUri and read by getPlayerIconUri.
     */
    HashMap<String, PlayerUriData> mPlayerUriDatas;

    protected Leaderboards(Activity activity) {
        this.mActivity = activity;
        this.mPlayerUriDatas = new HashMap<String, PlayerUriData>();
    }

    LeaderboardsClient mLeaderboardsClient;

    private LeaderboardsClient getLeaderboardsClient() {
        if (this.mLeaderboardsClient == null) {
            this.mLeaderboardsClient = PlayGames.getLeaderboardsClient(mActivity);
        }
        return this.mLeaderboardsClient;
    }

    /**
     * Covers three cases: an absent id gets a new entry, an id mapped to null gets that null
     * replaced, and an existing entry is reused. In each case the entry's icon URI is then
     * overwritten.
     */
    public void addPlayerUri(String playerId, Uri scoreHolderIconImageUri) {
        PlayerUriData playerUriData;
        if (mPlayerUriDatas.containsKey(playerId)) {
            playerUriData = mPlayerUriDatas.get(playerId);
            if (playerUriData == null) {
                playerUriData = new PlayerUriData();
                mPlayerUriDatas.replace(playerId, playerUriData);
            }
        } else {
            playerUriData = new PlayerUriData();
            mPlayerUriDatas.put(playerId, playerUriData);
        }

        playerUriData.scoreHolderIconImageUri = scoreHolderIconImageUri;
    }

    /**
     * Returns null for an unknown id, for an id mapped to null, and for a stored null URI alike,
     * so callers cannot tell these apart.
     */
    public Uri getPlayerIconUri(String playerId) {
        if (mPlayerUriDatas.containsKey(playerId)) {
            PlayerUriData playerUriData = mPlayerUriDatas.get(playerId);
            if (playerUriData == null)
                return null;
            return playerUriData.scoreHolderIconImageUri;
        }
        return null;
    }

    /**
     * The same callBackName goes to LeaderboardCallBack on both outcomes; success passes the
     * ScoreSubmissionData, failure passes null.
     */
    protected void submitScore(String id, long score, String callBackName) {
        NFDebug.LogI("nf_google_play_games_lib", "Submitting leaderboard, id: " + id + "; score: " + score);
        Task<ScoreSubmissionData> task = getLeaderboardsClient().submitScoreImmediate(id, score);
        task.addOnSuccessListener(data -> {
            LeaderboardCallBack.SubmitScoreImmediateCallBack(true, data, callBackName);
            NFNotification.Push("Firebase_onEvent", "LogEvent_NFBundle", "nf_google_games_lib", NFBundle.CreateAuto("nf_name", "submit_success"));
        });
        task.addOnFailureListener(e -> {
            NFDebug.LogE("nf_google_play_games_lib", "Could not submit leaderboard=" + e);
            LeaderboardCallBack.SubmitScoreImmediateCallBack(false, null, callBackName);
            NFNotification.Push("Firebase_onEvent", "LogEvent_NFBundle", "nf_google_games_lib", NFBundle.CreateAuto("nf_name", "submit_fail"));
        });
    }

    protected void showLeaderboards(String leaderboardId) {
        // The intent is requested only when signInIfNotAlready returns true and an activity is
        // held. No failure listener is attached, so a failed request produces no callback or log
        // here.
        if (NFGPGames.getInstance().signInIfNotAlready()) {
            if (mActivity != null) {
                getLeaderboardsClient()
                        .getLeaderboardIntent(leaderboardId)
                        .addOnSuccessListener(intent -> {
                            mActivity.startActivityForResult(intent, RC_UNUSED);
                            // Each screen launcher in this class sets this GameEntry activity flag
                            // right after starting the screen.
                            GameEntry.Activity().SetNotEnterBackground(true);
                        });
            }
        }
    }

    /**
     * Unlike showLeaderboards, this makes no sign-in check; an exception while starting the screen
     * is reported on "Firebase_Data_Log" instead of propagating from the listener.
     */
    protected void showLeaderboard(String leaderboardId) {
        getLeaderboardsClient()
                .getLeaderboardIntent(leaderboardId)
                .addOnSuccessListener(intent -> {
                    try {
                        mActivity.startActivityForResult(intent, RC_UNUSED);
                        GameEntry.Activity().SetNotEnterBackground(true);
                        NFNotification.Push("Firebase_onEvent", "LogEvent_NFBundle", "nf_google_games_lib", NFBundle.CreateAuto("nf_name", "board_success"));
                    } catch (Exception e) {
                        NFNotification.Push("Firebase_Data_Log", "LogException", e);
                    }
                })
                .addOnFailureListener(e -> {
                    NFDebug.LogE("nf_google_play_games_lib", "showLeaderboard error" + e);
                    NFNotification.Push("Firebase_onEvent", "LogEvent_NFBundle", "nf_google_games_lib", NFBundle.CreateAuto("nf_name", "board_fail"));
                });
    }


    protected void showAllLeaderboards() {
        getLeaderboardsClient()
                .getAllLeaderboardsIntent()
                .addOnSuccessListener(intent -> {
                    try {
                        // The request code is 9005 here, one above the single-leaderboard screens.
                        mActivity.startActivityForResult(intent, RC_UNUSED + 1);
                        GameEntry.Activity().SetNotEnterBackground(true);
                    } catch (Exception e) {
                        NFNotification.Push("Firebase_Data_Log", "LogException", e);
                    }
                })
                .addOnFailureListener(e -> {
                    NFDebug.LogE("nf_google_play_games_lib", "showAllLeaderboards error" + e);
                });
    }


    /**
     * The timeSpan and collectionType strings are converted before the task exists. An unknown
     * string throws right here, and no callback fires.
     */
    protected void loadPlayerCenteredScores(String leaderboardId,
                                            String timeSpan,
                                            String collectionType,
                                            int maxResults,
                                            boolean forceReload,
                                            String callBackName) {
        Task<AnnotatedData<LeaderboardsClient.LeaderboardScores>> task =
                getLeaderboardsClient().loadPlayerCenteredScores(leaderboardId, convertTimeSpan(timeSpan),
                        convertCollection(collectionType), maxResults, forceReload);
        task.addOnSuccessListener(loadPlayerCenteredScoresSuccessHandler(callBackName))
                .addOnFailureListener(
                        e -> {
                            NFDebug.LogE("nf_google_play_games_lib", "Could not fetch leaderboard player centered (retrieve failure)" + e);
                            loadPlayerCenteredScoresFailHandler(callBackName);
                        });
    }

    /**
     * Conversion happens while the arguments are built, so an unknown time span or collection
     * string throws before the task exists and no callback fires.
     */
    protected void loadTopScores(String leaderboardId,
                                 String timeSpan,
                                 String collectionType,
                                 int maxResults,
                                 boolean forceReload,
                                 String callBackName) {
        Task<AnnotatedData<LeaderboardsClient.LeaderboardScores>> task =
                getLeaderboardsClient().loadTopScores(
                        leaderboardId,
                        convertTimeSpan(timeSpan),
                        convertCollection(collectionType),
                        maxResults,
                        forceReload);
        task.addOnSuccessListener(loadTopScoresSuccessHandler(callBackName))
                .addOnFailureListener(
                        e -> {
                            NFDebug.LogE("nf_google_play_games_lib", "Could not fetch leaderboard top scores (retrieve failure)" + e);
                            loadTopScoresFailHandler(callBackName);
                        });
    }


    /**
     * The query takes no result limit or reload flag; it reads only the current player's score for
     * the given span and collection.
     */
    protected void loadCurrentPlayerScore(String leaderboardId,
                                          String timeSpan,
                                          String collectionType,
                                          String callBackName) {
        Task<AnnotatedData<LeaderboardScore>> task =
                getLeaderboardsClient().loadCurrentPlayerLeaderboardScore(leaderboardId, convertTimeSpan(timeSpan),
                        convertCollection(collectionType));
        task.addOnSuccessListener(loadCurrentPlayerScoreSuccessHandler(callBackName))
                .addOnFailureListener(
                        e -> {
                            NFDebug.LogE("nf_google_play_games_lib", "Could not fetch leaderboard player centered (retrieve failure)" + e);
                            loadCurrentPlayerScoreFailHandler(callBackName);
                        });
    }

    /**
     * Each handler factory returns a listener that captures callBackName, so concurrent requests
     * keep their own callback names.
     */
    private OnSuccessListener<AnnotatedData<LeaderboardScore>> loadCurrentPlayerScoreSuccessHandler(String callBackName) {
        return data -> {
            LeaderboardCallBack.loadCurrentPlayerScoreSuccessHandler(true, data, callBackName);
        };
    }

    /**
     * Failure goes through the same LeaderboardCallBack entry as success, marked by false and a
     * null result.
     */
    private void loadCurrentPlayerScoreFailHandler(String callBackName) {
        LeaderboardCallBack.loadCurrentPlayerScoreSuccessHandler(false, null, callBackName);
    }

    private OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>> loadPlayerCenteredScoresSuccessHandler(String callBackName) {
        return data -> {
            LeaderboardCallBack.loadPlayerCenteredScoresCallBack(true, data, callBackName);
        };
    }

    private void loadPlayerCenteredScoresFailHandler(String callBackName) {
        LeaderboardCallBack.loadPlayerCenteredScoresCallBack(false, null, callBackName);
    }

    /**
     * Top-score results and failures go through the same LeaderboardCallBack entry as
     * player-centered scores, so the receiver gets both kinds through one method.
     */
    private OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>> loadTopScoresSuccessHandler(String callBackName) {
        return data -> {
            LeaderboardCallBack.loadPlayerCenteredScoresCallBack(true, data, callBackName);
        };
    }

    private void loadTopScoresFailHandler(String callBackName) {
        LeaderboardCallBack.loadPlayerCenteredScoresCallBack(false, null, callBackName);
    }

    /**
     * Only the three exact strings are accepted; for example "TimeSpan.TIME_SPAN_WEEKLY" gives
     * LeaderboardVariant.TIME_SPAN_WEEKLY. Any other string throws, and a null string throws a
     * NullPointerException from the switch.
     */
    private int convertTimeSpan(String tagName) {
        switch (tagName) {
            case "TimeSpan.TIME_SPAN_DAILY":
                return LeaderboardVariant.TIME_SPAN_DAILY;
            case "TimeSpan.TIME_SPAN_WEEKLY":
                return LeaderboardVariant.TIME_SPAN_WEEKLY;
            case "TimeSpan.TIME_SPAN_ALL_TIME":
                return LeaderboardVariant.TIME_SPAN_ALL_TIME;
            default:
                throw new RuntimeException("Unknown time span...");
        }
    }

    /**
     * Comparing from the literal side means a null tagName reaches the else branch and throws the
     * RuntimeException rather than a NullPointerException.
     */
    private int convertCollection(String tagName) {
        if ("CollectionType.COLLECTION_PUBLIC".equals(tagName)) {
            return LeaderboardVariant.COLLECTION_PUBLIC;
        } else if ("CollectionType.COLLECTION_FRIENDS".equals(tagName)) {
            return LeaderboardVariant.COLLECTION_FRIENDS;
        } else {
            throw new RuntimeException("Unknown time span...");
        }
    }
}
