package com.xgame.sdk.cocos.helper;

/**
 * The app's way into the game: runs one script in the Cocos engine.
 */
public interface HelperListener {
    void callToCocos(String jsonString);
}
