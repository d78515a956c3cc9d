package com.ey.sdk.base.platform.module.impl;

public class AssetDeliveryManager {
    private static AssetDeliveryManager instance;

    public static AssetDeliveryManager getInstance() {
        if (instance == null) {
            instance = new AssetDeliveryManager();
        }
        return instance;
    }

    public String getAssetPath(String groupName) {
        return "";
    }

    public void requestAssetDelivery(String groupName) {
    }

    public void cancelPack(String groupName) {
    }

    public void removePack(String groupName) {
    }
}
