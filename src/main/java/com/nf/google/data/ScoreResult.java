/*
 * Holds the outcome of a score submission for one time span as a pooled object that fastjson
 * serializes.
 */
package com.nf.google.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.nf.pool.IReference;
import com.nf.pool.ReferencePool;

public class ScoreResult extends IReference {

    @JSONField(name = "formattedScore")
    public String formattedScore;

    /**
     * True when the submitted score became the player's best for this time span.
     */
    @JSONField(name = "newBest")
    public boolean newBest;

    @JSONField(name = "rawScore")
    public long rawScore;

    @JSONField(name = "scoreTag")
    public String scoreTag;

    /**
     * Instances are stored in a ScoreSubmissionDataResult, which recycles them in its Create and
     * Clear, so the owner rather than the caller releases them.
     */
    public static ScoreResult Create() {
        ScoreResult scoreResult = ReferencePool.Acquire(ScoreResult.class);
        scoreResult.formattedScore = "";
        scoreResult.newBest = false;
        scoreResult.rawScore = 0;
        scoreResult.scoreTag = "";
        return scoreResult;
    }

    public void ToRecycle() {
        ReferencePool.Release(this);
    }

    public static void Recycle(ScoreResult scoreResult) {
        ReferencePool.Release(scoreResult);
    }

    @Override
    public void Clear() {
        formattedScore = "";
        newBest = false;
        rawScore = 0;
        scoreTag = "";

    }
}
