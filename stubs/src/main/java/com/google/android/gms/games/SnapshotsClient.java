/* Stand-in for Play Games Services v2: saved games kept in memory with versions; a commit from a handle older than the save's last commit becomes a conflict, reported by the next open (not the real SDK) */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataBuffer;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * No call in this class checks sign-in, unlike the real client, whose calls fail while no player
 * is signed in.
 */
public final class SnapshotsClient {
    public static final String EXTRA_SNAPSHOT_METADATA = "com.google.android.gms.games.SNAPSHOT_METADATA";
    public static final String EXTRA_SNAPSHOT_NEW = "com.google.android.gms.games.SNAPSHOT_NEW";

    public static final class DataOrConflict<T> {
        private final T mData;
        private final SnapshotConflict mConflict;

        DataOrConflict(T data, SnapshotConflict conflict) {
            mData = data;
            mConflict = conflict;
        }

        public boolean isConflict() {
            return mConflict != null;
        }

        public T getData() {
            return mData;
        }

        public SnapshotConflict getConflict() {
            return mConflict;
        }
    }

    public static final class SnapshotConflict {
        private final Snapshot mServer;
        private final Snapshot mConflicting;
        private final String mId;

        SnapshotConflict(Snapshot server, Snapshot conflicting, String id) {
            mServer = server;
            mConflicting = conflicting;
            mId = id;
        }

        public Snapshot getSnapshot() {
            return mServer;
        }

        public Snapshot getConflictingSnapshot() {
            return mConflicting;
        }

        public String getConflictId() {
            return mId;
        }
    }

    private static final class Save {
        final String name;
        byte[] data = new byte[0];
        int version;
        long modified = System.currentTimeMillis();
        String conflictId;
        byte[] conflictData;
        long conflictTime;
        int conflictBase;

        Save(String name) {
            this.name = name;
        }

        SnapshotMetadata metadata() {
            return new SnapshotMetadata(name, modified, version);
        }
    }

    static final Map<String, Save> SAVES = new LinkedHashMap<>();
    private static int sConflicts;

    /** Hook for a test or run: a second device commits this data to the save (made if missing). */
    public static void commitAsOtherDevice(String uniqueName, String data) {
        commit(SAVES.computeIfAbsent(uniqueName, Save::new), data.getBytes(StandardCharsets.UTF_8), "another device");
    }

    /** Hook for a test or run: what the saved-games screen returns for the named save, or for "new save" when null. */
    public static Intent pickerResult(String uniqueName) {
        if (uniqueName == null) return new Intent().putExtra(EXTRA_SNAPSHOT_NEW, true);
        return new Intent().putExtra(EXTRA_SNAPSHOT_METADATA, SAVES.get(uniqueName).metadata());
    }

    private static void commit(Save s, byte[] data, String by) {
        s.data = data;
        s.version++;
        s.modified = System.currentTimeMillis();
        System.out.println("[PlayGames] commit " + s.name + " v" + s.version + " by " + by + ": " + new String(data, StandardCharsets.UTF_8));
    }

    private static byte[] bytes(Snapshot snapshot) {
        try {
            return snapshot.getSnapshotContents().readFully();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public Task<Intent> getSelectSnapshotIntent(String title, boolean allowAddButton, boolean allowDelete, int maxSnapshots) {
        System.out.println("[PlayGames] saved games screen '" + title + "' saves=" + SAVES.keySet() + " add=" + allowAddButton + " delete=" + allowDelete + " max=" + maxSnapshots);
        return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_SELECT_SNAPSHOT")
                .putExtra("title", title).putExtra("allowAdd", allowAddButton)
                .putExtra("allowDelete", allowDelete).putExtra("maxSnapshots", maxSnapshots));
    }

    /**
     * forceReload is ignored, as nothing is cached here; the real client uses it to choose between
     * its local cache and the server.
     */
    public Task<AnnotatedData<SnapshotMetadataBuffer>> load(boolean forceReload) {
        List<SnapshotMetadata> list = new ArrayList<>();
        for (Save s : SAVES.values()) list.add(s.metadata());
        System.out.println("[PlayGames] load saves " + SAVES.keySet());
        return Tasks.forResult(new AnnotatedData<>(new SnapshotMetadataBuffer(list)));
    }

    public Task<DataOrConflict<Snapshot>> open(SnapshotMetadata metadata) {
        return open(metadata.getUniqueName(), false, -1);
    }

    /**
     * conflictPolicy is ignored, and a pending conflict is always handed back; the real client
     * resolves it on its own unless the policy is manual.
     */
    public Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound, int conflictPolicy) {
        Save s = SAVES.get(fileName);
        if (s == null && !createIfNotFound) {
            System.out.println("[PlayGames] open " + fileName + " not found");
            return Tasks.forException(new ApiException(26570, "snapshot not found: " + fileName));
        }
        if (s == null) {
            s = new Save(fileName);
            SAVES.put(fileName, s);
        }
        Snapshot current = new Snapshot(s.metadata(), s.data);
        if (s.conflictId != null) {
            System.out.println("[PlayGames] open " + fileName + " v" + s.version + " conflict " + s.conflictId);
            Snapshot conflicting = new Snapshot(new SnapshotMetadata(fileName, s.conflictTime, s.conflictBase), s.conflictData);
            return Tasks.forResult(new DataOrConflict<>(null, new SnapshotConflict(current, conflicting, s.conflictId)));
        }
        System.out.println("[PlayGames] open " + fileName + " v" + s.version + " " + s.data.length + " bytes");
        return Tasks.forResult(new DataOrConflict<>(current, null));
    }

    /**
     * The metadata change is ignored, so description, cover image and played time are never
     * stored; the real commit applies them to the save.
     */
    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        SnapshotMetadata opened = snapshot.getMetadata();
        Save s = SAVES.get(opened.getUniqueName());
        if (opened.version != s.version) {
            s.conflictId = "conflict-" + (++sConflicts);
            s.conflictData = bytes(snapshot);
            s.conflictTime = System.currentTimeMillis();
            s.conflictBase = opened.version;
            System.out.println("[PlayGames] commit " + s.name + " from v" + opened.version + " while the save is at v" + s.version + ": " + s.conflictId);
            return Tasks.forResult(new SnapshotMetadata(s.name, s.conflictTime, opened.version));
        }
        commit(s, bytes(snapshot), "this device");
        return Tasks.forResult(s.metadata());
    }

    public Task<DataOrConflict<Snapshot>> resolveConflict(String conflictId, Snapshot snapshot) {
        for (Save s : SAVES.values()) {
            if (conflictId.equals(s.conflictId)) {
                s.conflictId = null;
                s.conflictData = null;
                commit(s, bytes(snapshot), "resolving " + conflictId);
                return Tasks.forResult(new DataOrConflict<>(new Snapshot(s.metadata(), s.data), null));
            }
        }
        System.out.println("[PlayGames] resolveConflict " + conflictId + " unknown");
        return Tasks.forException(new ApiException(10, "no conflict " + conflictId));
    }
}
