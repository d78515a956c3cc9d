package com.ey.sdk.base.platform.module.impl;

public class PrivacyManager {
    private static PrivacyManager instance;

    public static PrivacyManager getInstance() {
        if (instance == null) {
            instance = new PrivacyManager();
        }
        return instance;
    }

    public boolean isEu() {
        return false;
    }

    public void showPrivacyOptions() {
    }
}
