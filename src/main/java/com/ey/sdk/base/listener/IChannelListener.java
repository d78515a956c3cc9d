package com.ey.sdk.base.listener;

import com.ey.sdk.base.model.UserInfo;

/**
 * Results of the channel's sign-in and saved games.
 */
public interface IChannelListener {
    /** An empty UserInfo when the player is not signed in. */
    void onLoginResult(UserInfo userInfo);

    void onGameSaveResult(boolean success, String msg);

    void onGameDataResult(boolean success, String data);
}
