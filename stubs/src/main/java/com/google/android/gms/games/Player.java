/* Stand-in for Play Games Services v2: Player (not the real SDK) */
package com.google.android.gms.games;

import android.net.Uri;

public final class Player {
    private final String mId;
    private final String mName;
    private final Uri mIcon;

    Player(String id, String name, Uri icon) {
        mId = id;
        mName = name;
        mIcon = icon;
    }

    public String getDisplayName() {
        return mName;
    }

    public String getPlayerId() {
        return mId;
    }

    public Uri getIconImageUri() {
        return mIcon;
    }
}
