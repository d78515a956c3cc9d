/*
 * Stand-in for Play Games Services v2's saved games client (not served). Saves are kept for
 * real, in memory, one Store per application: by unique name, with last-modified times and
 * contents that round-trip. A commit over a version newer than the one its snapshot was opened
 * at is kept as a conflict, which the next open reports. The picker is an intent that the
 * caller's activity result answers; it carries the saves it shows, newest first, as the
 * parcelable list extra "snapshots". Opening needs a signed-in player (see PlayGames).
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SnapshotsClient {
    public static final String EXTRA_SNAPSHOT_METADATA = "com.google.android.gms.games.SNAPSHOT_METADATA";
    public static final String EXTRA_SNAPSHOT_NEW = "com.google.android.gms.games.SNAPSHOT_NEW";
    static final int STATUS_SNAPSHOT_NOT_FOUND = 26570;

    /** One save as the service holds it. */
    static class Saved {
        final SnapshotMetadata metadata;
        final byte[] data;
        final int version;

        Saved(SnapshotMetadata metadata, byte[] data, int version) {
            this.metadata = metadata;
            this.data = data;
            this.version = version;
        }

        Snapshot open() {
            return new Snapshot(metadata, data, version);
        }
    }

    static class Store {
        final Map<String, Saved> saves = new HashMap<>();
        final Map<String, Saved> conflicts = new HashMap<>();
    }

    public static class DataOrConflict<T> {
        private final T data;
        private final SnapshotConflict conflict;

        DataOrConflict(T data, SnapshotConflict conflict) {
            this.data = data;
            this.conflict = conflict;
        }

        public boolean isConflict() {
            return conflict != null;
        }

        public T getData() {
            return data;
        }

        public SnapshotConflict getConflict() {
            return conflict;
        }
    }

    public static class SnapshotConflict {
        private final String conflictId;
        private final Snapshot snapshot;
        private final Snapshot conflictingSnapshot;

        SnapshotConflict(String conflictId, Snapshot snapshot, Snapshot conflictingSnapshot) {
            this.conflictId = conflictId;
            this.snapshot = snapshot;
            this.conflictingSnapshot = conflictingSnapshot;
        }

        public String getConflictId() {
            return conflictId;
        }

        public Snapshot getSnapshot() {
            return snapshot;
        }

        public Snapshot getConflictingSnapshot() {
            return conflictingSnapshot;
        }
    }

    private final Store store;

    SnapshotsClient(Store store) {
        this.store = store;
    }

    public Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound) {
        if (!PlayGames.isSignedIn()) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        synchronized (store) {
            Saved saved = store.saves.get(fileName);
            if (saved == null) {
                if (!createIfNotFound) {
                    return Tasks.forException(new ApiException(
                            new Status(STATUS_SNAPSHOT_NOT_FOUND, "no snapshot " + fileName)));
                }
                saved = new Saved(new SnapshotMetadata(fileName, System.currentTimeMillis(), ""), new byte[0], 0);
                store.saves.put(fileName, saved);
            }
            Saved conflicting = store.conflicts.get(fileName);
            if (conflicting != null) {
                return Tasks.forResult(new DataOrConflict<Snapshot>(null,
                        new SnapshotConflict(fileName, saved.open(), conflicting.open())));
            }
            return Tasks.forResult(new DataOrConflict<>(saved.open(), null));
        }
    }

    public Task<DataOrConflict<Snapshot>> open(SnapshotMetadata metadata) {
        return open(metadata.getUniqueName(), false);
    }

    /**
     * Unlike the real client, which closes the snapshot's contents, this stub leaves the snapshot
     * usable, so it can be committed again.
     */
    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange change) {
        synchronized (store) {
            String name = snapshot.getMetadata().getUniqueName();
            Saved current = store.saves.get(name);
            SnapshotMetadata metadata = new SnapshotMetadata(name, System.currentTimeMillis(),
                    change.getDescription() != null ? change.getDescription() : snapshot.getMetadata().getDescription());
            Saved committed = new Saved(metadata, snapshot.getSnapshotContents().bytes(), current.version + 1);
            if (snapshot.openedVersion < current.version) {
                store.conflicts.put(name, committed);
            } else {
                store.saves.put(name, committed);
            }
            return Tasks.forResult(metadata);
        }
    }

    /**
     * Unlike the real client, which discards the contents and closes the snapshot, this stub only
     * returns a finished task; since only commitAndClose writes to the store, edits are dropped
     * all the same.
     */
    public Task<Void> discardAndClose(Snapshot snapshot) {
        return Tasks.forResult(null);
    }

    /** Keeps the chosen snapshot as the save and opens it again. */
    public Task<DataOrConflict<Snapshot>> resolveConflict(String conflictId, Snapshot snapshot) {
        synchronized (store) {
            Saved current = store.saves.get(conflictId);
            if (store.conflicts.remove(conflictId) == null) {
                return Tasks.forException(new ApiException(new Status(Status.RESULT_INTERNAL_ERROR.getStatusCode(),
                        "no conflict " + conflictId)));
            }
            store.saves.put(conflictId, new Saved(snapshot.getMetadata(),
                    snapshot.getSnapshotContents().bytes(), current.version + 1));
        }
        return open(conflictId, false);
    }

    public Task<Intent> getSelectSnapshotIntent(String title, boolean allowAddButton, boolean allowDelete,
                                                int maxSnapshots) {
        ArrayList<SnapshotMetadata> shown = new ArrayList<>();
        synchronized (store) {
            for (Saved saved : store.saves.values()) {
                shown.add(saved.metadata);
            }
        }
        shown.sort((a, b) -> Long.compare(b.getLastModifiedTimestamp(), a.getLastModifiedTimestamp()));
        Intent intent = new Intent("com.google.android.gms.games.SHOW_SELECT_SNAPSHOT")
                .putExtra("title", title)
                .putExtra("allowAddButton", allowAddButton)
                .putExtra("allowDelete", allowDelete)
                .putParcelableArrayListExtra("snapshots",
                        new ArrayList<>(shown.subList(0, Math.min(maxSnapshots, shown.size()))));
        return Tasks.forResult(intent);
    }
}
