package com.xgame.sdk.cocos.helper;

import com.ey.sdk.base.common.log.Log;

import org.json.JSONObject;

/**
 * Hands SDK results to the game: each result becomes one script,
 * {@code XASdkCallback.<event>(<json>)}, given to the listener that init kept.
 */
public class HelperInterface {
    private static HelperListener helperListener;

    public static void init(HelperListener listener) {
        helperListener = listener;
    }

    public static void sendToGame(String event, JSONObject data) {
        String script = "XASdkCallback." + event + "(" + data + ")";
        if (helperListener == null) {
            Log.w("no HelperListener, dropped: " + script);
            return;
        }
        helperListener.callToCocos(script);
    }
}
