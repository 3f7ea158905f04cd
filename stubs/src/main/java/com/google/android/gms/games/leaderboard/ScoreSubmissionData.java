/* Stand-in for Play Games Services v2: the daily, weekly and all-time results of one submission (not the real SDK) */
package com.google.android.gms.games.leaderboard;

public final class ScoreSubmissionData {
    public static final class Result {
        public final long rawScore;
        public final String formattedScore;
        public final boolean newBest;
        public final String scoreTag;

        public Result(long rawScore, boolean newBest) {
            this.rawScore = rawScore;
            // formattedScore is only the digits of rawScore here, while Play Games formats it by
            // the leaderboard's settings.
            this.formattedScore = String.valueOf(rawScore);
            this.newBest = newBest;
            this.scoreTag = "";
        }
    }

    private final String mLeaderboardId;
    private final String mPlayerId;
    private final Result[] mResults;

    public ScoreSubmissionData(String leaderboardId, String playerId, Result[] resultsBySpan) {
        mLeaderboardId = leaderboardId;
        mPlayerId = playerId;
        mResults = resultsBySpan;
    }

    public String getLeaderboardId() {
        return mLeaderboardId;
    }

    public String getPlayerId() {
        return mPlayerId;
    }

    public Result getScoreResult(int timeSpan) {
        return mResults[timeSpan];
    }
}
