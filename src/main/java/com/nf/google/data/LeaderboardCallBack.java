/*
 * Turns Play Games leaderboard and icon results into pooled data objects, serializes each with
 * fastjson and hands the JSON string to the listener's DoCustomCallBack, then returns the object
 * to the pool. Every handler sets status 1 on success and 2 on failure, and 0 is only the default
 * from Create. Score handlers also pass each holder's icon URI to NFGPGames, which is what later
 * lets loadPlayerIcon find the icon.
 */
package com.nf.google.data;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.leaderboard.ScoreSubmissionData;
import com.nf.google.NFGPGames;
import com.nf.util.NFDebug;

import java.util.Objects;

public class LeaderboardCallBack {

    /**
     * Because getListener throws when no listener is set, this returns true or throws.
     */
    public static boolean HadListener() {
        return NFGPGames
                .getInstance()
                .getListener() != null;
    }

    /**
     * Status 1 carries the leaderboard id, the player id and one result per time span. Status 2
     * leaves them at Create's defaults, with the nested results null, and fastjson leaves null
     * fields out of the JSON by default.
     */
    public static void SubmitScoreImmediateCallBack(boolean isSuccess, ScoreSubmissionData scoreSubmissionData, String callBackName) {
        if (!HadListener()) {
            return;
        }
        ScoreSubmissionDataResult result = ScoreSubmissionDataResult.Create();
        result.callBackName = callBackName;
        if (isSuccess) {//提交成功返回UI最新结果
            result.status = 1;
            result.leaderboardId = scoreSubmissionData.getLeaderboardId();
            result.playerId = scoreSubmissionData.getPlayerId();
            // time spans: 0 daily, 1 weekly, 2 all time
            result.scoreResultDaily = getScoreResult(scoreSubmissionData.getScoreResult(0));
            result.scoreResultWeekly = getScoreResult(scoreSubmissionData.getScoreResult(1));
            result.scoreResultAllTime = getScoreResult(scoreSubmissionData.getScoreResult(2));
        } else {//提交分数失败返回
            result.status = 2;
        }
        // The object is serialized to a String before ToRecycle, so returning it to the pool
        // cannot change what the listener received.
        NFGPGames
                .getInstance()
                .getListener()
                .DoCustomCallBack(JSON.toJSONString(result));
        result.ToRecycle();
    }

    /**
     * Copies one time span's result into a pooled ScoreResult. The ScoreSubmissionDataResult it is
     * stored in owns it and recycles it.
     */
    public static ScoreResult getScoreResult(ScoreSubmissionData.Result scoreResult) {
        ScoreResult result = ScoreResult.Create();
        result.formattedScore = scoreResult.formattedScore;
        result.newBest = scoreResult.newBest;
        result.rawScore = scoreResult.rawScore;
        result.scoreTag = scoreResult.scoreTag;
        return result;
    }

    /**
     * Handle successfully loaded scores.
     */
    public static void loadPlayerCenteredScoresCallBack(boolean isSuccess, AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoreAnnotatedData, String callBackName) {
        if (!HadListener()) {
            return;
        }
        LeaderboardScores result = LeaderboardScores.Create();
        result.callBackName = callBackName;
        if (isSuccess) {
            result.status = 1;
            LeaderboardsClient.LeaderboardScores scores = leaderboardScoreAnnotatedData.get();

            if (scores != null) {
                if (NFDebug.IsDebug()) {
                    NFDebug.LogD("nf_google_play_games_lib", "scores", scores.toString());
                }
                // Without the leaderboard's metadata the display name stays empty.
                if (scores.getLeaderboard() != null) {
                    result.leaderboardDisplayName = scores.getLeaderboard().getDisplayName();
                }
                for (com.google.android.gms.games.leaderboard.LeaderboardScore leaderboardScore : scores.getScores()) {
                    result.scores.add(getLeaderboardScore(leaderboardScore, callBackName));
                }
                // release frees the score buffer, so it runs only after every entry has been
                // copied out.
                scores.release();
            }
        } else {
            result.status = 2;
        }
        NFGPGames
                .getInstance()
                .getListener()
                .DoCustomCallBack(JSON.toJSONString(result));
        result.ToRecycle();
    }

    /**
     * scoreHolderDisplayName is never set here and stays empty. The icon URI is recorded under the
     * player id only when that id is non-empty, so a hidden holder never reaches the icon cache.
     */
    public static LeaderboardScore getLeaderboardScore(com.google.android.gms.games.leaderboard.LeaderboardScore leaderboardScore, String callBackName) {
        LeaderboardScore result = LeaderboardScore.Create();
        result.callBackName = callBackName;
        // A score whose holder is hidden keeps the empty player id.
        if (leaderboardScore.getScoreHolder() != null) {
            result.playerId = leaderboardScore.getScoreHolder().getPlayerId();
        }
        result.displayRank = leaderboardScore.getDisplayRank();
        result.displayScore = leaderboardScore.getDisplayScore();
        result.rank = leaderboardScore.getRank();
        result.rawScore = leaderboardScore.getRawScore();
        result.scoreTag = leaderboardScore.getScoreTag();
        result.timestampMillis = leaderboardScore.getTimestampMillis();
        if (!TextUtils.isEmpty(result.playerId)) {
            Uri uri = leaderboardScore.getScoreHolderIconImageUri();
            NFGPGames
                    .getInstance()
                    .addPlayerUri(result.playerId, uri);
        }
        return result;
    }

    /**
     * Handle the loaded score of the current player.
     */
    public static void loadCurrentPlayerScoreSuccessHandler(boolean isSuccess, AnnotatedData<com.google.android.gms.games.leaderboard.LeaderboardScore> data, String callBackName) {
        if (!HadListener()) {
            return;
        }
        LeaderboardScore result = LeaderboardScore.Create();
        result.callBackName = callBackName;
        if (isSuccess) {
            result.status = 1;
            com.google.android.gms.games.leaderboard.LeaderboardScore leaderboardScore = data.get();
            if (leaderboardScore != null) {
                result.callBackName = callBackName;
                result.playerId = Objects.requireNonNull(leaderboardScore.getScoreHolder())
                        .getPlayerId();
                result.displayRank = leaderboardScore.getDisplayRank();
                result.displayScore = leaderboardScore.getDisplayScore();
                result.rank = leaderboardScore.getRank();
                result.rawScore = leaderboardScore.getRawScore();
                result.scoreTag = leaderboardScore.getScoreTag();
                result.timestampMillis = leaderboardScore.getTimestampMillis();
                if (!TextUtils.isEmpty(result.playerId)) {
                    Uri uri = leaderboardScore.getScoreHolderIconImageUri();
                    NFGPGames
                            .getInstance()
                            .addPlayerUri(result.playerId, uri);
                }
            }
        } else {
            result.status = 2;
        }

        NFGPGames
                .getInstance()
                .getListener()
                .DoCustomCallBack(JSON.toJSONString(result));
        result.ToRecycle();
    }

    /**
     * The icon is copied only on success; status 2 keeps the empty icon from Create, whatever
     * string was passed in.
     */
    public static void loadPlayerIconSuccessHandler(boolean isSuccess, String playerId, String playerIcon, String callBackName) {
        if (!HadListener()) {
            return;
        }
        PlayerIconData playerData = PlayerIconData.Create();
        playerData.callBackName = callBackName;
        playerData.playerId = playerId;
        if (isSuccess) {
            playerData.status = 1;
            playerData.playerIcon = playerIcon;
        } else {
            playerData.status = 2;
        }
        NFGPGames
                .getInstance()
                .getListener()
                .DoCustomCallBack(JSON.toJSONString(playerData));
        playerData.ToRecycle();
    }

}
