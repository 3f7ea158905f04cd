/* Stand-in for Play Games Services v2: one ranked score (not the real SDK) */
package com.google.android.gms.games.leaderboard;

import android.net.Uri;

import com.google.android.gms.games.Player;

public final class LeaderboardScore {
    private final Player mHolder;
    private final long mRank;
    private final long mScore;
    private final long mTime;

    public LeaderboardScore(Player holder, long rank, long score, long timestampMillis) {
        mHolder = holder;
        mRank = rank;
        mScore = score;
        mTime = timestampMillis;
    }

    public Player getScoreHolder() {
        return mHolder;
    }

    public String getDisplayRank() {
        return String.valueOf(mRank);
    }

    /**
     * Plain digits here; the real display score is formatted by the leaderboard's configured score
     * format.
     */
    public String getDisplayScore() {
        return String.valueOf(mScore);
    }

    public long getRank() {
        return mRank;
    }

    public long getRawScore() {
        return mScore;
    }

    public String getScoreTag() {
        return "";
    }

    public long getTimestampMillis() {
        return mTime;
    }

    public Uri getScoreHolderIconImageUri() {
        return mHolder == null ? null : mHolder.getIconImageUri();
    }

    @Override
    public String toString() {
        return mRank + ". " + (mHolder == null ? "(hidden)" : mHolder.getDisplayName()) + " " + mScore;
    }
}
