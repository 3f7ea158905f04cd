/* Stand-in for Play Games Services v2: client factories over one in-memory game server (not the real SDK) */
package com.google.android.gms.games;

import android.app.Activity;

public final class PlayGames {
    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient(activity);
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return new LeaderboardsClient(activity);
    }

    public static SnapshotsClient getSnapshotsClient(Activity activity) {
        return new SnapshotsClient();
    }

    /** The id of the signed-in local player, null before sign-in (read by the Google Sign-In stand-in). */
    public static String signedInPlayerId() {
        return GamesSignInClient.sSignedIn ? PlayersClient.LOCAL_ID : null;
    }

    /** Hook for a test or run: a fresh server (signed out, no scores, no saves, no failures). */
    public static void reset() {
        GamesSignInClient.sSignedIn = false;
        PlayersClient.sFetchFails = false;
        LeaderboardsClient.sNoMetadata = false;
        LeaderboardsClient.SUBMISSIONS.clear();
        SnapshotsClient.SAVES.clear();
    }
}
