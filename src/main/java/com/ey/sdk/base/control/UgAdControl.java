package com.ey.sdk.base.control;

import android.app.Activity;

public class UgAdControl {
    private static UgAdControl instance;

    public static UgAdControl getInstance() {
        if (instance == null) {
            instance = new UgAdControl();
        }
        return instance;
    }

    public void init(Activity activity) {
    }

    public String getGaid() {
        return "";
    }
}
