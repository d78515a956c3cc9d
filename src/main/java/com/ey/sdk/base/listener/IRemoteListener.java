package com.ey.sdk.base.listener;

import org.json.JSONObject;

public interface IRemoteListener {
    /** The whole remote config, one key a value. */
    void onResult(JSONObject result);
}
