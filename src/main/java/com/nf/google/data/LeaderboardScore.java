/*
 * Holds one leaderboard entry as a pooled object, which fastjson writes out under the names given
 * in the JSONField annotations. Create takes an instance from ReferencePool and resets every
 * field, and Clear resets the same fields to the same defaults, so a reused instance never shows
 * an earlier caller's values.
 */
package com.nf.google.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.nf.pool.IReference;
import com.nf.pool.ReferencePool;

public class LeaderboardScore extends IReference {

    @JSONField(name = "callBackName")
    public String callBackName;

    @JSONField(name = "playerId")
    public String playerId;


    @JSONField(name = "displayRank")
    public String displayRank;

    @JSONField(name = "displayScore")
    public String displayScore;

    /**
     * 0 until set; LeaderboardCallBack uses 1 for success and 2 for failure.
     */
    @JSONField(name = "status")
    public int status;

    @JSONField(name = "rank")
    public long rank;

    @JSONField(name = "rawScore")
    public long rawScore;

    @JSONField(name = "scoreTag")
    public String scoreTag;

    @JSONField(name = "timestampMillis")
    public long timestampMillis;

    /**
     * LeaderboardCallBack never fills this, so it reaches the JSON as an empty string.
     */
    @JSONField(name = "scoreHolderDisplayName")
    public String scoreHolderDisplayName;


    public static LeaderboardScore Create() {
        LeaderboardScore leaderboardScore = ReferencePool.Acquire(LeaderboardScore.class);
        leaderboardScore.callBackName = "";
        leaderboardScore.playerId = "";
        leaderboardScore.displayRank = "";
        leaderboardScore.displayScore = "";
        leaderboardScore.status = 0;
        leaderboardScore.rank = 0;
        leaderboardScore.rawScore = 0;
        leaderboardScore.scoreTag = "";
        leaderboardScore.timestampMillis = 0;
        leaderboardScore.scoreHolderDisplayName = "";
        return leaderboardScore;
    }

    /**
     * Returns the instance to the pool, and the caller must not use it afterwards. Entries held in
     * a LeaderboardScores list are recycled by that list's Clear instead.
     */
    public void ToRecycle() {
        ReferencePool.Release(this);
    }

    public static void Recycle(LeaderboardScore leaderboardScore) {
        ReferencePool.Release(leaderboardScore);
    }

    @Override
    public void Clear() {
        callBackName = "";
        playerId = "";
        displayRank = "";
        displayScore = "";
        status = 0;
        rank = 0;
        rawScore = 0;
        scoreTag = "";
        timestampMillis = 0;
        scoreHolderDisplayName = "";

    }
}
