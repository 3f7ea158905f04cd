/* Stand-in for Play Games Services v2: the current player, once signed in (not the real SDK) */
package com.google.android.gms.games;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class PlayersClient {
    static final String LOCAL_ID = "g2718281828";
    static final String LOCAL_NAME = "Local Player";
    /** Hook for a test or run: while set, fetching the current player fails as on a lost connection. */
    public static boolean sFetchFails;
    private final Context mContext;

    PlayersClient(Context context) {
        mContext = context;
    }

    /** Every player's icon is the app's placeholder drawable games_player_icon. */
    static Player player(Context context, String id, String name) {
        return new Player(id, name, Uri.parse("android.resource://" + context.getPackageName() + "/drawable/games_player_icon"));
    }

    public Task<Player> getCurrentPlayer() {
        if (!GamesSignInClient.sSignedIn) return Tasks.forException(new ApiException(4, "sign in required"));
        if (sFetchFails) return Tasks.forException(new ApiException(7, "network error"));
        return Tasks.forResult(player(mContext, LOCAL_ID, LOCAL_NAME));
    }
}
