/* Stand-in for Google Sign-In (legacy play-services-auth): silent sign-in succeeds for the player signed in to Play Games (not the real SDK) */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignInClient {
    private static GoogleSignInAccount sAccount;
    private final GoogleSignInOptions mOptions;

    GoogleSignInClient(GoogleSignInOptions options) {
        mOptions = options;
    }

    /**
     * Scopes are only printed here; the real client fails silent sign-in while they still need the
     * user's consent.
     */
    public Task<GoogleSignInAccount> silentSignIn() {
        String playerId = PlayGames.signedInPlayerId();
        System.out.println("[PlayGames] silentSignIn scopes=" + mOptions.mScopes + " " + (playerId == null ? "not signed in" : playerId));
        if (playerId == null) {
            sAccount = null;
            return Tasks.forException(new ApiException(4, "sign in required"));
        }
        if (sAccount == null || !sAccount.getId().equals(playerId)) sAccount = new GoogleSignInAccount(playerId);
        return Tasks.forResult(sAccount);
    }
}
