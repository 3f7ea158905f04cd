/* Stand-in for Play Games Services v2: the description and cover sent with a commit (not the real SDK) */
package com.google.android.gms.games.snapshot;

import android.graphics.Bitmap;

public final class SnapshotMetadataChange {
    private final String mDescription;
    private final Bitmap mCover;

    private SnapshotMetadataChange(String description, Bitmap cover) {
        mDescription = description;
        mCover = cover;
    }

    public static final class Builder {
        private String mDescription;
        private Bitmap mCover;

        public Builder setCoverImage(Bitmap cover) {
            mCover = cover;
            return this;
        }

        public Builder setDescription(String description) {
            mDescription = description;
            return this;
        }

        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange(mDescription, mCover);
        }
    }
}
