/*
 * Saves and loads one game string in Google Play Games snapshots for one activity, through the
 * shared object from getInstance. GoogleSign calls onConnected or onDisconnected, which set or
 * clear the snapshotsClient that opens, commits and closes are given. Each save or load waits
 * until SnapshotCoordinator reports the snapshot closed and then opens it, by metadata or by
 * currentSaveName. It settles any conflict through resolveConflict, then either writes and commits
 * gameData or reads it and discards the snapshot. Outcomes reach channelListener through
 * onGameSaveResult and onGameDataResult, and errors are also shown as tips on the activity.
 */
package com.ey.sdk.channel.google.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.common.utils.ResourceUtils;
import com.ey.sdk.base.listener.IChannelListener;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.IOException;
import java.util.Calendar;

public class GoogleSaveGame {

    /**
     * Created on the first getInstance call and shared after that, which is how GoogleSign reaches
     * the same object.
     */
    public static GoogleSaveGame instance;
    /**
     * Set by setGameDataListener and may be null; each callback checks it before use, so a missing
     * listener just drops results.
     */
    public IChannelListener channelListener;
    /**
     * Set by init and used for dialogs, resource strings, the picker and the conflict-resolving
     * client, so init has to run before any other call.
     */
    public Activity activity;

    // Request code for the "select snapshots" UI.
    private static final int RC_SAVED_GAMES = 9002;

    // Client for interacting with snapshots.
    public SnapshotsClient snapshotsClient = null;

    // Name of the snapshot currently in use.
    public String currentSaveName = "snapshotTemp";

    // Progress dialog we show when loading/creating/resolving games.
    public ProgressDialog progressDialog = null;

    // Game being played in this implementation.
    public GameData gameData = new GameData();
    /**
     * When true, a new connection in onConnected opens the save picker right after the client is
     * created.
     */
    public boolean autoShowSnapshots = false;

    /**
     * Last player id accepted by onConnected, and empty until the first connection; it is compared
     * there to skip repeated connections of the same player.
     */
    public String playerId = "";

    /**
     * Creates the object lazily on the first call; every later call returns that same object.
     */
    public static GoogleSaveGame getInstance() {
        if (instance == null) {
            instance = new GoogleSaveGame();
        }
        return instance;
    }

    /**
     * Stores the activity that later calls depend on; showGameSaves decides whether each new
     * connection opens the save picker.
     */
    public void init(Activity activity, boolean showGameSaves) {
        this.activity = activity;
        this.autoShowSnapshots = showGameSaves;
    }

    /**
     * A null client makes isSignedIn false until onConnected runs again.
     */
    public void onDisconnected() {
        Log.d("onDisconnected()");
        snapshotsClient = null;
    }

    public void onStop() {
        // Dismiss any open progress dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the reference makes the next loadSnapshot build a fresh dialog instead of
            // reusing one dismissed here.
            progressDialog = null;
        }
    }

    /**
     * Open the save game selection UI. When a game is selected or a new game
     * is requested, the result is delivered to {@link #onActivityResult}.
     */
    public final void showSnapshots(String title, boolean allowAddButton,
                               boolean allowDelete) {
        Log.d("showSnapshots ======================================== begin");
        // The picker intent is built asynchronously. On success it is started under RC_SAVED_GAMES
        // so that onActivityResult can recognise its result; on failure only a tip is shown.
        SnapshotCoordinator.getInstance()
                .getSelectSnapshotIntent(
                        snapshotsClient, title, allowAddButton, allowDelete, 5)
                .addOnCompleteListener(new OnCompleteListener<Intent>() {
                    @Override
                    public void onComplete(Task<Intent> task) {
                        if (task.isSuccessful()) {
                            activity.startActivityForResult(task.getResult(), RC_SAVED_GAMES);
                        } else {
                            showError(GoogleSaveGame.this, task.getException(),
                                    ResourceUtils.getString(activity, "show_snapshots_error"));
                        }
                    }
                });
        // Logged as soon as the request is queued; it does not wait for the listener above to run.
        Log.d("showSnapshots ======================================== end");
    }

    /**
     * True only between onConnected and onDisconnected, while a client object exists.
     */
    public boolean isSignedIn() {
        return snapshotsClient != null;
    }

    public void onConnected(String playerId) {
        Log.d("onConnected(): connected to Google APIs");
        // A player id different from the last one seen, or any player after onDisconnected,
        // creates a client and may open the picker. The same id while connected changes nothing.
        if (!this.playerId.equals(playerId) || snapshotsClient == null) {
            this.playerId = playerId;
            snapshotsClient = PlayGames.getSnapshotsClient(activity);
            Log.d("Sign-in successful! Loading game state from cloud.");
            // load game data from cloud
            if (autoShowSnapshots) {
                showSnapshots(ResourceUtils.getString(activity, "R.string.title_load_game"), false, false);
            }
        }
    }

    /**
     * Writes the current gameData into the snapshot named by snapshotMetadata, or into
     * currentSaveName when the metadata is null or has no unique name. A conflict found on open is
     * resolved first, and the resolved snapshot is the one written.
     */
    public void saveSnapshot(SnapshotMetadata snapshotMetadata) {
        Task<SnapshotsClient.DataOrConflict<Snapshot>> task =
                openSnapshot(snapshotMetadata);

        task.addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
            @Override
            public void onComplete(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
                // OpenFailureListener has shown the error; the listener is told the save failed.
                if (!task.isSuccessful()) {
                    if (channelListener != null) {
                        channelListener.onGameSaveResult(false, "Snapshot failure msg："+task.getException());
                    }
                    return;
                }
                SnapshotsClient.DataOrConflict<Snapshot> result = task.getResult();
                // Any conflict is settled first; the resolved snapshot arrives when that task
                // completes. A null result means no snapshot to write.
                resolveConflict(GoogleSaveGame.this, result, 0).addOnSuccessListener(data -> {
                    if (data == null) { // can't save snapshot
                        return;
                    }

                    Log.d("Writing data to snapshot: " + data.getMetadata().getUniqueName());
                    // Replaces the snapshot's whole contents with the bytes of the current
                    // gameData string, which was set earlier by saveSnapshotData or by a load.
                    data.getSnapshotContents().writeBytes(gameData.toBytes());

                    // Create the change operation
                    SnapshotMetadataChange metadataChange =
                            new SnapshotMetadataChange.Builder()
                                    .setDescription("Modified data at: " + Calendar.getInstance().getTime())
                                    .build();

                    // Only the outcome of this task decides whether the listener is told the save
                    // succeeded.
                    Task<SnapshotMetadata> commitTask =
                            SnapshotCoordinator.getInstance().commitAndClose(
                                    snapshotsClient, data, metadataChange);


                    commitTask.addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>() {
                        @Override
                        public void onComplete(Task<SnapshotMetadata> task) {
                            if (task.isSuccessful()) {
                                Log.i("Snapshot saved!");
                                if (channelListener != null) {
                                    channelListener.onGameSaveResult(true, "Snapshot saved!");
                                }
                            } else {
                                if (channelListener != null) {
                                    channelListener.onGameSaveResult(false, "Snapshot failure msg："+task.getException());
                                }
                                showError(GoogleSaveGame.this, task.getException(),
                                        ResourceUtils.getString(activity, "R.string.write_snapshot_error") + " code:" + task.getException());
                            }
                        }
                    });
                });
            }
        });
    }

    /**
     * Null or empty content is ignored, so nothing is saved and no result is reported. Otherwise
     * the string replaces gameData and is saved under currentSaveName.
     */
    public void saveSnapshotData(String content) {
        if (!TextUtils.isEmpty(content)) {
            gameData = new GameData(content);
            saveSnapshot(null);
        }
    }

    /**
     * Returns a task that first waits until SnapshotCoordinator reports uniqueName closed and then
     * opens it. For example, null metadata with the default field opens "snapshotTemp".
     * continueWithTask runs its continuation even after a failed wait, so a wait failure shows a
     * tip and the open is still attempted.
     */
    public final Task<SnapshotsClient.DataOrConflict<Snapshot>> openSnapshot(
            SnapshotMetadata oldMetadata) {

        final boolean hasUniqueName = oldMetadata != null && oldMetadata.getUniqueName() != null;
        if (hasUniqueName) {
            Log.i("Opening snapshot using metadata: " + oldMetadata);
        } else {
            Log.i("Opening snapshot using currentSaveName: " + currentSaveName);
        }

        final String uniqueName = hasUniqueName ? oldMetadata.getUniqueName() : currentSaveName;

        Task<Result> waitForClosed =
                SnapshotCoordinator.getInstance().waitForClosed(uniqueName);

        // Wait for the snapshot to be closed before opening it
        return waitForClosed
                .addOnFailureListener(
                        new OnFailureListener() {
                            @Override
                            public void onFailure(Exception exception) {
                                showError(GoogleSaveGame.this, exception,
                                        "There was a problem waiting for the file to close!");
                            }
                        })
                .continueWithTask(
                        new OpenSnapshotContinuation(this, hasUniqueName, oldMetadata, uniqueName));
    }

    /**
     * Yields a usable snapshot. With no conflict it returns a task that is already complete.
     * Otherwise Play Games is asked to keep the newer side, and ResolveConflictContinuation
     * repeats the step until no conflict remains or the retry cap is reached. The resolving client
     * comes from game.activity, not from the snapshotsClient field.
     */
    public static Task<Snapshot> resolveConflict(GoogleSaveGame game,
            SnapshotsClient.DataOrConflict<Snapshot> dataOrConflict, int retryCount) {

        if (!dataOrConflict.isConflict()) {
            TaskCompletionSource<Snapshot> task = new TaskCompletionSource<>();
            task.setResult(dataOrConflict.getData());
            return task.getTask();
        }

        // There was a conflict. Try resolving it.
        SnapshotsClient.SnapshotConflict conflict = dataOrConflict.getConflict();

        Snapshot snapshot = conflict.getSnapshot();
        Snapshot conflictSnapshot = conflict.getConflictingSnapshot();

        // Resolve between conflicts by selecting the newest of the conflicting snapshots.
        Snapshot resolvedSnapshot = snapshot;

        // Example: timestamps 1000 and 2000 pick the conflicting snapshot, while equal timestamps
        // keep the first snapshot.
        if (snapshot.getMetadata().getLastModifiedTimestamp()
                < conflictSnapshot.getMetadata().getLastModifiedTimestamp()) {
            resolvedSnapshot = conflictSnapshot;
        }

        // The resolve call can report a fresh conflict; the continuation feeds that result back
        // here with retryCount one higher.
        return PlayGames.getSnapshotsClient(game.activity)
                .resolveConflict(conflict.getConflictId(), resolvedSnapshot)
                .continueWithTask(
                        new ResolveConflictContinuation(game, retryCount));
    }

    /**
     * Reads the save named by currentSaveName, since null metadata falls back to that name in
     * openSnapshot.
     */
    public void loadSnapshotData() {
        loadSnapshot(null);
    }

    /**
     * Shows a progress dialog and opens the snapshot, settling any conflict. It copies the
     * contents into gameData and reports them through onGameDataResult, then discards and closes
     * the snapshot so nothing is written back.
     */
    public void loadSnapshot(SnapshotMetadata snapshotMetadata) {
        // The dialog is reused while it exists and is cleared after a load, a failed open or in
        // onStop.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(ResourceUtils.getString(activity, "R.string.loading_from_cloud"));
        }

        progressDialog.show();

        Task<SnapshotsClient.DataOrConflict<Snapshot>> task =
                openSnapshot(snapshotMetadata);

        task.addOnSuccessListener(new OnSuccessListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
            @Override
            public void onSuccess(SnapshotsClient.DataOrConflict<Snapshot> result) {
                // Any conflict is settled first. A null snapshot skips reading. It is still passed to
                // discardAndClose below.
                resolveConflict(GoogleSaveGame.this, result, 0).addOnSuccessListener(snapshot -> {
                    if (snapshot == null) {
                        Log.w("Conflict was not resolved automatically, waiting for user to resolve.");
                    } else {
                        try {
                            // readFully returns the raw bytes, which GameData turns into a string;
                            // the listener receives that string.
                            gameData = new GameData(snapshot.getSnapshotContents().readFully());
                            if (channelListener != null) {
                                channelListener.onGameDataResult(true, gameData.toString());
                            }
                            Log.i("Snapshot loaded.");
                        } catch (final IOException e) {
                            if (channelListener != null) {
                                channelListener.onGameDataResult(false, "laod failure msg:" + e.getMessage());
                            }
                            Log.e("Error while reading snapshot contents: " + e.getMessage());
                        }
                    }

                    // Discard changes and close the snapshot
                    Task<SnapshotMetadata> closeTask = SnapshotCoordinator.getInstance()
                            .discardAndClose(snapshotsClient, snapshot);

                    // A close failure only shows a tip, because the load result has already been
                    // sent to the listener.
                    closeTask.addOnFailureListener(new OnFailureListener() {
                        // Handle a close failure
                        @Override
                        public void onFailure(Exception exception) {
                            showError(GoogleSaveGame.this, exception,
                                    "There was a problem discarding the snapshot!");
                        }
                    });

                    // Runs after the read whether or not it succeeded. The null check covers
                    // onStop having already dismissed and cleared the dialog.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                });

            }
        }).addOnFailureListener(new OnFailureListener() {
            // The open failed and OpenFailureListener has shown the error.
            @Override
            public void onFailure(Exception exception) {
                if (channelListener != null) {
                    channelListener.onGameDataResult(false, "laod failure msg:" + exception.getMessage());
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });

    }

    /**
     * Handles only results that carry RC_SAVED_GAMES and non-null data. A picked save becomes
     * currentSaveName and is loaded, and a new-save request writes the current gameData under a
     * new name. Any other result does nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("onActivityResult ======================================== resultCode："+resultCode);
        if (requestCode == RC_SAVED_GAMES) {
            if (data != null) {
                if (data.hasExtra(SnapshotsClient.EXTRA_SNAPSHOT_METADATA)) {
                    // We were shown the selected saved game. Load that snapshot!
                    SnapshotMetadata snapshotMetadata =
                            data.getParcelableExtra(SnapshotsClient.EXTRA_SNAPSHOT_METADATA);
                    currentSaveName = snapshotMetadata.getUniqueName();
                    loadSnapshot(snapshotMetadata);
                    Log.d("onActivityResult ======================================== loadSnapshot currentSaveName:" + currentSaveName);

                } else if (data.hasExtra(SnapshotsClient.EXTRA_SNAPSHOT_NEW)) {
                    // Create a new snapshot named with a unique string
                    // The name is "snapshotTemp-" followed by the current milliseconds, so each
                    // new-game request gets a distinct save.
                    currentSaveName = "snapshotTemp-" + System.currentTimeMillis();
                    saveSnapshot(null);
                    Log.d("onActivityResult ======================================== loadSnapshot currentSaveName:" + currentSaveName);
                }
            }

        }
    }

    /**
     * Builds a tip from the message, the API status code and the exception text. The status stays
     * 0 for anything that is not an ApiException.
     */
    public static void showError(GoogleSaveGame gameHandler, Exception exception, String message) {
        int status = 0;
        if (exception instanceof ApiException) {
            status = ((ApiException) exception).getStatusCode();
        }
        String errorString = message + " statues: " + status + " exp:" + exception;
        ResourceUtils.showTipStr(gameHandler.activity, errorString);
    }

    /**
     * Replaces the listener; passing null turns off all result callbacks.
     */
    public void setGameDataListener(IChannelListener listener) {
        channelListener = listener;
    }


    /**
     * Shows a dialog with one OK button that calls googleSign.startSignInIntent, which in
     * GoogleSign repeats the silent authentication check.
     */
    public void showSigninMsg(GoogleSign googleSign) {
        new AlertDialog.Builder(activity)
                .setMessage(ResourceUtils.getString(activity, "R.string.please_sign_in"))
                .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        googleSign.startSignInIntent();
                    }
                })
                .create()
                .show();
    }

    /**
     * Opens the picker with no add or delete buttons, the same call that onConnected makes when
     * autoShowSnapshots is set.
     */
    public void showSnapshot() {
        showSnapshots(ResourceUtils.getString(activity, "R.string.title_load_game"), false, false);
    }
}
