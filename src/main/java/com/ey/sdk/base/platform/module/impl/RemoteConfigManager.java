package com.ey.sdk.base.platform.module.impl;

import com.ey.sdk.base.listener.IRemoteListener;

public class RemoteConfigManager {
    private static RemoteConfigManager instance;

    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            instance = new RemoteConfigManager();
        }
        return instance;
    }

    public void reqRemoteConfig(IRemoteListener listener) {
    }

    public String getRemoteConfig(String key) {
        return "";
    }
}
