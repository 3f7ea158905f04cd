/* Stand-in for Play Games Services v2: the list of saves (not the real SDK) */
package com.google.android.gms.games.snapshot;

import java.util.List;

public final class SnapshotMetadataBuffer {
    private final List<SnapshotMetadata> mItems;

    public SnapshotMetadataBuffer(List<SnapshotMetadata> items) {
        mItems = items;
    }

    public int getCount() {
        return mItems.size();
    }

    public SnapshotMetadata get(int i) {
        return mItems.get(i);
    }
}
