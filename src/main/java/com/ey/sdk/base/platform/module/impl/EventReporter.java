package com.ey.sdk.base.platform.module.impl;

public class EventReporter {
    private static EventReporter instance;

    public static EventReporter getInstance() {
        if (instance == null) {
            instance = new EventReporter();
        }
        return instance;
    }

    public void reportCustom(String eventName, String eventData) {
    }
}
