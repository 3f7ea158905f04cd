/*
 * Wraps one page of leaderboard entries, together with a status and the leaderboard's display
 * name, in a pooled object for JSON output.
 */
package com.nf.google.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.nf.pool.IReference;
import com.nf.pool.ReferencePool;

import java.util.ArrayList;

public class LeaderboardScores extends IReference {

    @JSONField(name = "leaderboardDisplayName")
    public String leaderboardDisplayName;

    @JSONField(name = "callBackName")
    public String callBackName;

    @JSONField(name = "status")
    public int status;

    @JSONField(name = "scores")
    public ArrayList<LeaderboardScore> scores;

    public static LeaderboardScores Create() {
        LeaderboardScores leaderboardScores = ReferencePool.Acquire(LeaderboardScores.class);
        leaderboardScores.status = 0;
        leaderboardScores.callBackName = "";
        leaderboardScores.leaderboardDisplayName = "";
        // A new list on each Create means the new owner never sees entries from an earlier use.
        leaderboardScores.scores = new ArrayList<>();
        return leaderboardScores;
    }

    public void ToRecycle() {
        ReferencePool.Release(this);
    }

    public static void Recycle(LeaderboardScores leaderboardScores) {
        ReferencePool.Release(leaderboardScores);
    }

    @Override
    public void Clear() {
        status = 0;
        callBackName = "";
        leaderboardDisplayName = "";
        if (scores != null && scores.size() > 0) {
            for (LeaderboardScore score : scores) {
                score.ToRecycle();
            }
            scores.clear();
        }
    }
}
