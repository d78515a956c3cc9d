/*
 * Chains another conflict resolution after each resolve call, each time passing retryCount one
 * higher. Starting from 0, resolve calls run with counts 0 through 10, and after the call made at
 * 10 the task fails whatever that call returned.
 */
package com.ey.sdk.channel.google.tools;

import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

public class ResolveConflictContinuation implements Continuation<
        SnapshotsClient.DataOrConflict<Snapshot>, Task<Snapshot>> {
    public final GoogleSaveGame game;
    public final int retryCount;

    public ResolveConflictContinuation(GoogleSaveGame game, int retryCount) {
        this.game = game;
        this.retryCount = retryCount;
    }

    @Override
    public Task<Snapshot> then(Task<SnapshotsClient.DataOrConflict<Snapshot>> task)
            throws Exception {
        // getResult throws if the resolve call failed, which fails the returned task.
        if (retryCount < 10) {
            // Try again
            return GoogleSaveGame.resolveConflict(game, task.getResult(), retryCount + 1);
        } else {
            // To prevent an infinite loop, cap the maximum retry attempt count
            throw new Exception("Could not resolve snapshot conflicts");
        }
    }
}
