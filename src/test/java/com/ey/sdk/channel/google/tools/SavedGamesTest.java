/*
 * Runs saved games and Play Games sign-in through EasyPlatform, GoogleSaveGame and
 * SnapshotCoordinator, reading what reaches the game as callback text from AppRule's output. The
 * games.signedIn system property is set to false for the signed-out cases and cleared in a finally
 * block, so later tests see a signed-in player. run and showPicker idle the main looper, so
 * pending snapshot tasks finish before anything is checked.
 */
package com.ey.sdk.channel.google.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ey.sdk.base.pub.EasyPlatform;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.vallator.run.AppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SavedGamesTest {
    @Rule
    public AppRule app = new AppRule();

    private final EasyPlatform sdk = EasyPlatform.getInstance();

    private String run(Runnable call) {
        // The first output() value is dropped, so the text returned is what output() gives after
        // the call and the looper have run.
        app.output();
        call.run();
        AppRule.idle();
        return app.output();
    }

    private Intent showPicker() {
        sdk.showSnapshot();
        AppRule.idle();
        // showSnapshot starts the picker for a result. The picker intent is returned so a test can
        // send a choice back to it.
        return shadowOf(app.activity).getNextStartedActivityForResult().intent;
    }

    @Test
    public void loginBringsThePlayerAndTheSamePlayerConnectsOnce() {
        // The client is read before login, so the assertSame below shows that login kept the same
        // client rather than connecting again.
        SnapshotsClient client = GoogleSaveGame.getInstance().snapshotsClient;
        String out = run(sdk::login);
        assertTrue(out.contains("onLoginResult({\"uid\":\"local_player\",\"name\":\"Local Player\"})"));
        assertSame(client, GoogleSaveGame.getInstance().snapshotsClient);
    }

    @Test
    public void signedOutGivesAnEmptyUserAndSnapshotsAskToSignIn() {
        System.setProperty("games.signedIn", "false");
        try {
            assertTrue(run(sdk::login).contains("onLoginResult({\"uid\":\"\",\"name\":\"\"})"));
            // Signed out, a save produces no onGameSaveResult at all. The player is asked to sign
            // in through a dialog instead.
            assertFalse(run(() -> sdk.saveSnapshot("{}")).contains("onGameSaveResult"));
            assertEquals("Please sign in to Play Games to use saved games.",
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        } finally {
            System.clearProperty("games.signedIn");
        }
    }

    @Test
    public void aPlayerLostAtSignInSignsOutAndTheSamePlayerConnectsAgain() {
        app.output();
        sdk.login();
        // The property is set after login is called but before the looper runs, so sign-in is lost
        // while the login is pending. That login then reports an empty user.
        System.setProperty("games.signedIn", "false");
        try {
            AppRule.idle();
            assertTrue(app.output().contains("onLoginResult({\"uid\":\"\",\"name\":\"\"})"));
        } finally {
            System.clearProperty("games.signedIn");
        }
        // After the property is cleared, a new login finds the same player and saves succeed
        // again.
        assertTrue(run(sdk::login).contains("\"uid\":\"local_player\""));
        assertTrue(run(() -> sdk.saveSnapshot("{}")).contains("onGameSaveResult({\"success\":true"));
    }

    @Test
    public void aSaveOrLoadThatCannotOpenReportsTheFailure() {
        System.setProperty("games.signedIn", "false");
        try {
            // Without a login first, the save and the load each report failure, and no progress
            // dialog is left behind.
            assertTrue(run(() -> sdk.saveSnapshot("{}")).contains("onGameSaveResult({\"success\":false"));
            assertTrue(run(sdk::loadSnapshot).contains("onGameDataResult({\"success\":false"));
            assertNull(GoogleSaveGame.getInstance().progressDialog);
        } finally {
            System.clearProperty("games.signedIn");
        }
    }

    @Test
    public void aSaveLoadsBack() {
        assertTrue(run(() -> sdk.saveSnapshot("{\"lv\":3}")).contains("onGameSaveResult({\"success\":true"));
        // The saved text comes back as a JSON string value, so its quotes are escaped in the
        // callback.
        assertTrue(run(sdk::loadSnapshot).contains("onGameDataResult({\"success\":true,\"data\":\"{\\\"lv\\\":3}\"})"));
    }

    @Test
    public void thePickerLoadsAnExistingSaveOrCreatesANewOne() {
        run(() -> sdk.saveSnapshot("first"));
        Intent newPicker = showPicker();
        shadowOf(app.activity).receiveResult(newPicker, Activity.RESULT_OK,
                new Intent().putExtra(SnapshotsClient.EXTRA_SNAPSHOT_NEW, true));
        // Choosing the new-snapshot entry makes GoogleSaveGame switch to a fresh save whose name
        // starts with snapshotTemp-.
        AppRule.idle();
        String created = GoogleSaveGame.getInstance().currentSaveName;
        assertTrue(created.startsWith("snapshotTemp-"));
        run(() -> sdk.saveSnapshot("second"));

        Intent picker = showPicker();
        // The picker lists saves under the snapshots extra with the new save first, so index 1 is
        // the earlier save holding first.
        ArrayList<SnapshotMetadata> shown = picker.getParcelableArrayListExtra("snapshots");
        assertEquals(created, shown.get(0).getUniqueName());
        String out = run(() -> shadowOf(app.activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(SnapshotsClient.EXTRA_SNAPSHOT_METADATA, shown.get(1))));
        assertTrue(out.contains("\"data\":\"first\""));
    }

    @Test
    public void theNewestSaveWinsAConflict() throws InterruptedException {
        run(() -> sdk.saveSnapshot("old"));
        // Another device opens the save, this one saves, then the other commits later.
        SnapshotsClient other = PlayGames.getSnapshotsClient(app.activity);
        // getResult is read without waiting, which relies on this client completing open at once.
        // snapshotTemp is the name the earlier save went to.
        Snapshot theirs = other.open("snapshotTemp", false).getResult().getData();
        run(() -> sdk.saveSnapshot("mine"));
        // The pause gives the other device's commit a later time than this device's save.
        Thread.sleep(5);
        theirs.getSnapshotContents().writeBytes("theirs".getBytes());
        other.commitAndClose(theirs, new SnapshotMetadataChange.Builder().build());

        // The other device's newer commit wins, and a second load returns the same data.
        assertTrue(run(sdk::loadSnapshot).contains("\"data\":\"theirs\""));
        assertTrue(run(sdk::loadSnapshot).contains("\"data\":\"theirs\""));
    }

    @Test
    public void aSnapshotIsWaitedForUntilItIsClosed() {
        SnapshotCoordinator coordinator = SnapshotCoordinator.getInstance();
        SnapshotsClient client = GoogleSaveGame.getInstance().snapshotsClient;
        // Opening through the coordinator marks slot as open, so waitForClosed returns a task that
        // stays pending.
        Snapshot open = coordinator.open(client, "slot", true).getResult().getData();
        Task<Result> closed = coordinator.waitForClosed("slot");
        AppRule.idle();
        assertFalse(closed.isComplete());
        // discardAndClose completes that task once the discard finishes. A name that was never
        // opened gets a task that has already succeeded.
        coordinator.discardAndClose(client, open);
        AppRule.idle();
        assertTrue(closed.isSuccessful());
        assertNull(coordinator.waitForClosed("other").getException());
    }
}
