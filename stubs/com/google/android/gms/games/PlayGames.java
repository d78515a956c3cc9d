/*
 * Stand-in for Play Games Services v2 (a sign-in service, not served). Sign-in is a plain
 * stand-in: one local player, signed in unless the system property games.signedIn is "false".
 * Saved games are kept for real, in memory, one store per application (see SnapshotsClient).
 */
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;

import java.util.WeakHashMap;

public final class PlayGames {
    private static final WeakHashMap<Context, SnapshotsClient.Store> stores = new WeakHashMap<>();

    private static void checkInitialized() {
        if (!PlayGamesSdk.initialized) {
            throw new IllegalStateException("PlayGamesSdk.initialize was not called");
        }
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        checkInitialized();
        return new GamesSignInClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        checkInitialized();
        return new PlayersClient();
    }

    public static SnapshotsClient getSnapshotsClient(Activity activity) {
        checkInitialized();
        Context app = activity.getApplicationContext();
        SnapshotsClient.Store store = stores.get(app);
        if (store == null) {
            store = new SnapshotsClient.Store();
            stores.put(app, store);
        }
        return new SnapshotsClient(store);
    }

    static boolean isSignedIn() {
        return !"false".equals(System.getProperty("games.signedIn"));
    }
}
