package com.ey.sdk.channel.google.tools;

import android.content.Intent;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;

/**
 * Goes between GoogleSaveGame and the snapshots client and keeps track of which snapshots are
 * open, so that a snapshot is opened again only once it has been closed.
 */
public class SnapshotCoordinator {
    private static SnapshotCoordinator instance;

    // Snapshots open now, by unique name; each source completes when its snapshot is closed.
    private final Map<String, TaskCompletionSource<Result>> opened = new HashMap<>();

    public static SnapshotCoordinator getInstance() {
        if (instance == null) {
            instance = new SnapshotCoordinator();
        }
        return instance;
    }

    /** Completes once the snapshot of that name is closed, at once when it is not open. */
    public synchronized Task<Result> waitForClosed(String uniqueName) {
        TaskCompletionSource<Result> closed = opened.get(uniqueName);
        if (closed != null) {
            return closed.getTask();
        }
        TaskCompletionSource<Result> done = new TaskCompletionSource<>();
        done.setResult(Status.RESULT_SUCCESS);
        return done.getTask();
    }

    private synchronized void setOpen(String uniqueName) {
        opened.put(uniqueName, new TaskCompletionSource<Result>());
    }

    private synchronized void setClosed(String uniqueName) {
        TaskCompletionSource<Result> closed = opened.remove(uniqueName);
        if (closed != null) {
            closed.setResult(Status.RESULT_SUCCESS);
        }
    }

    public Task<SnapshotsClient.DataOrConflict<Snapshot>> open(SnapshotsClient client, SnapshotMetadata metadata) {
        return opening(metadata.getUniqueName(), client.open(metadata));
    }

    public Task<SnapshotsClient.DataOrConflict<Snapshot>> open(SnapshotsClient client, String uniqueName,
                                                              boolean createIfNotFound) {
        return opening(uniqueName, client.open(uniqueName, createIfNotFound));
    }

    // The name is open from the call on; an open that fails leaves it closed.
    private Task<SnapshotsClient.DataOrConflict<Snapshot>> opening(String uniqueName,
            Task<SnapshotsClient.DataOrConflict<Snapshot>> openTask) {
        setOpen(uniqueName);
        return openTask.addOnFailureListener(e -> setClosed(uniqueName));
    }

    public Task<SnapshotMetadata> commitAndClose(SnapshotsClient client, Snapshot snapshot,
                                                 SnapshotMetadataChange change) {
        String uniqueName = snapshot.getMetadata().getUniqueName();
        return client.commitAndClose(snapshot, change).addOnCompleteListener(task -> setClosed(uniqueName));
    }

    /** A null snapshot (none was read) only fails. */
    public Task<SnapshotMetadata> discardAndClose(SnapshotsClient client, Snapshot snapshot) {
        if (snapshot == null) {
            TaskCompletionSource<SnapshotMetadata> none = new TaskCompletionSource<>();
            none.setException(new IllegalArgumentException("no snapshot to close"));
            return none.getTask();
        }
        String uniqueName = snapshot.getMetadata().getUniqueName();
        return client.discardAndClose(snapshot).continueWith(task -> {
            setClosed(uniqueName);
            return snapshot.getMetadata();
        });
    }

    public Task<Intent> getSelectSnapshotIntent(SnapshotsClient client, String title, boolean allowAddButton,
                                                boolean allowDelete, int maxSnapshots) {
        return client.getSelectSnapshotIntent(title, allowAddButton, allowDelete, maxSnapshots);
    }
}
