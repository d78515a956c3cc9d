package com.ey.sdk.base.platform.module.impl;

import org.json.JSONObject;

public class AnalyticsManager {
    private static AnalyticsManager instance;

    public static AnalyticsManager getInstance() {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    public void track(int type, String eventName, JSONObject properties) {
    }

    public void trackUserSet(String properties) {
    }

    public void trackUserAdd(String key, int count) {
    }

    public void setSuperProperties(JSONObject properties) {
    }
}
