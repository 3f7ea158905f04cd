/* Stand-in for Play Games Services v2: SDK start (not the real SDK) */
package com.google.android.gms.games;

import android.content.Context;

public final class PlayGamesSdk {
    public static void initialize(Context context) {
        System.out.println("[PlayGames] initialize " + context.getPackageName());
    }
}
