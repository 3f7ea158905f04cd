/* Stand-in for Google Sign-In (legacy play-services-auth): the signed-in account (not the real SDK) */
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
    private final String mId;

    GoogleSignInAccount(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }
}
