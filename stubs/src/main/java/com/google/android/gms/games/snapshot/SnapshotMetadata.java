/* Stand-in for Play Games Services v2: a save's name, time and the server version it describes (not the real SDK) */
package com.google.android.gms.games.snapshot;

import android.os.Parcel;
import android.os.Parcelable;

public final class SnapshotMetadata implements Parcelable {
    private final String mUniqueName;
    private final long mLastModified;
    /** The save's commit count when this was read. */
    public final int version;

    public SnapshotMetadata(String uniqueName, long lastModified, int version) {
        mUniqueName = uniqueName;
        mLastModified = lastModified;
        this.version = version;
    }

    public String getUniqueName() {
        return mUniqueName;
    }

    public long getLastModifiedTimestamp() {
        return mLastModified;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUniqueName);
        dest.writeLong(mLastModified);
        dest.writeInt(version);
    }

    public static final Creator<SnapshotMetadata> CREATOR = new Creator<SnapshotMetadata>() {
        @Override
        public SnapshotMetadata createFromParcel(Parcel in) {
            return new SnapshotMetadata(in.readString(), in.readLong(), in.readInt());
        }

        @Override
        public SnapshotMetadata[] newArray(int size) {
            return new SnapshotMetadata[size];
        }
    };
}
