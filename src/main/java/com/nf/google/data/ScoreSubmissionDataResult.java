/*
 * Reports one score submission: a status, the leaderboard and player ids, and one ScoreResult for
 * each of the daily, weekly and all-time spans. The object is pooled and owns its three nested
 * ScoreResults, which it returns to the pool whenever it is cleared or acquired again.
 */
package com.nf.google.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.nf.pool.IReference;
import com.nf.pool.ReferencePool;

public class ScoreSubmissionDataResult extends IReference {

    @JSONField(name = "status")
    public int status;

    @JSONField(name = "callBackName")
    public String callBackName;

    @JSONField(name = "leaderboardId")
    public String leaderboardId;

    @JSONField(name = "playerId")
    public String playerId;

    /**
     * Null until a successful submission fills it; a failure result keeps all three spans null.
     */
    @JSONField(name = "scoreResultDaily")
    public ScoreResult scoreResultDaily;

    @JSONField(name = "scoreResultWeekly")
    public ScoreResult scoreResultWeekly;


    @JSONField(name = "scoreResultAllTime")
    public ScoreResult scoreResultAllTime;


    /**
     * A pooled instance may still hold nested results, so Create recycles and nulls each one
     * before handing the object out. Otherwise a failure result, which sets no nested results,
     * could carry the previous submission's scores into its JSON.
     */
    public static ScoreSubmissionDataResult Create() {
        ScoreSubmissionDataResult scoreSubmissionDataResult = ReferencePool.Acquire(ScoreSubmissionDataResult.class);
        scoreSubmissionDataResult.status = 0;
        scoreSubmissionDataResult.callBackName = "";
        scoreSubmissionDataResult.leaderboardId = "";
        scoreSubmissionDataResult.playerId = "";
        if (scoreSubmissionDataResult.scoreResultDaily != null) {
            scoreSubmissionDataResult.scoreResultDaily.ToRecycle();
            scoreSubmissionDataResult.scoreResultDaily = null;
        }

        if (scoreSubmissionDataResult.scoreResultWeekly != null) {
            scoreSubmissionDataResult.scoreResultWeekly.ToRecycle();
            scoreSubmissionDataResult.scoreResultWeekly = null;
        }

        if (scoreSubmissionDataResult.scoreResultAllTime != null) {
            scoreSubmissionDataResult.scoreResultAllTime.ToRecycle();
            scoreSubmissionDataResult.scoreResultAllTime = null;
        }
        return scoreSubmissionDataResult;
    }

    public void ToRecycle() {
        ReferencePool.Release(this);
    }

    public static void Recycle(ScoreSubmissionDataResult scoreSubmissionDataResult) {
        ReferencePool.Release(scoreSubmissionDataResult);
    }

    @Override
    public void Clear() {
        status = 0;
        callBackName = "";
        leaderboardId = "";
        playerId = "";
        if (scoreResultDaily != null) {
            scoreResultDaily.ToRecycle();
            scoreResultDaily = null;
        }

        if (scoreResultWeekly != null) {
            scoreResultWeekly.ToRecycle();
            scoreResultWeekly = null;
        }

        if (scoreResultAllTime != null) {
            scoreResultAllTime.ToRecycle();
            scoreResultAllTime = null;
        }

    }
}
