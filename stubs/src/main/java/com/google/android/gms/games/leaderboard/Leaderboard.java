/* Stand-in for Play Games Services v2: Leaderboard (not the real SDK) */
package com.google.android.gms.games.leaderboard;

public final class Leaderboard {
    private final String mName;

    public Leaderboard(String name) {
        mName = name;
    }

    public String getDisplayName() {
        return mName;
    }
}
