/*
 * Runs after the wait for a snapshot to close and then opens it through SnapshotCoordinator, by
 * metadata when hasUniqueName is set and by name otherwise. The outcome of the wait is never read,
 * so the open runs whether the wait succeeded or failed.
 */
package com.ey.sdk.channel.google.tools;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

public class OpenSnapshotContinuation implements Continuation<Result,
        Task<SnapshotsClient.DataOrConflict<Snapshot>>> {

    public final GoogleSaveGame game;
    public final boolean hasUniqueName;
    public final SnapshotMetadata metadata;
    public final String uniqueName;

    public OpenSnapshotContinuation(
            GoogleSaveGame game,
            boolean hasUniqueName,
            SnapshotMetadata metadata,
            String uniqueName) {

        this.game = game;
        this.hasUniqueName = hasUniqueName;
        this.metadata = metadata;
        this.uniqueName = uniqueName;
    }

    @Override
    public Task<SnapshotsClient.DataOrConflict<Snapshot>> then(
            Task<Result> task) {

        Task<SnapshotsClient.DataOrConflict<Snapshot>> openTask =
                hasUniqueName
                        ? SnapshotCoordinator.getInstance().open(game.snapshotsClient,metadata)
                        : SnapshotCoordinator.getInstance()
                        .open(game.snapshotsClient, uniqueName, true);

        // The listener is attached here, so any open failure shows a tip before the save or load
        // callers see the failed task.
        return openTask.addOnFailureListener(new OpenFailureListener(this));
    }
}
