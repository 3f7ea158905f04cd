/* Stand-in for Google Sign-In (legacy play-services-auth): options with requested scopes (not the real SDK) */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class GoogleSignInOptions {
    /**
     * Holds no scopes here; the real default games options already request the games scope.
     */
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions(new ArrayList<>());

    final List<Scope> mScopes;

    private GoogleSignInOptions(List<Scope> scopes) {
        mScopes = scopes;
    }

    public static final class Builder {
        private final List<Scope> mScopes;

        public Builder(GoogleSignInOptions options) {
            mScopes = new ArrayList<>(options.mScopes);
        }

        public Builder requestScopes(Scope scope, Scope... more) {
            mScopes.add(scope);
            mScopes.addAll(Arrays.asList(more));
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(mScopes);
        }
    }
}
