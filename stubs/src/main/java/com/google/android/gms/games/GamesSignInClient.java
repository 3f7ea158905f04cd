/* Stand-in for Play Games Services v2: sign-in of the one local player (not the real SDK) */
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GamesSignInClient {
    static boolean sSignedIn;

    public Task<AuthenticationResult> isAuthenticated() {
        System.out.println("[PlayGames] isAuthenticated " + sSignedIn);
        return Tasks.forResult(new AuthenticationResult(sSignedIn));
    }

    public Task<AuthenticationResult> signIn() {
        sSignedIn = true;
        System.out.println("[PlayGames] signIn " + PlayersClient.LOCAL_NAME + " " + PlayersClient.LOCAL_ID);
        return Tasks.forResult(new AuthenticationResult(true));
    }
}
