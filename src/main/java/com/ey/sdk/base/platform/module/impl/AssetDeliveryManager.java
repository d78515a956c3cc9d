/*
 * Reports asset pack deliveries from Play Asset Delivery to the SDK listener. The AssetPackManager
 * is made on first use from EasyPlatform's activity, and the same step registers this object for
 * state updates. From then on, onStateUpdate turns each download change into onAssetPackProgress
 * or, through result, into onAssetPackResult. requestAssetDelivery starts a fetch but answers at
 * once only for a pack whose state is already COMPLETED; any other pack is answered later by the
 * state updates.
 */
package com.ey.sdk.base.platform.module.impl;

import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.pub.EasyPlatform;
import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.AssetPackStatus;

import java.util.Collections;

/**
 * Asset packs through Play Asset Delivery: progress, completion and failure of each fetch go to
 * the SDK's listener (the path on success, the reason on failure).
 */
public class AssetDeliveryManager implements AssetPackStateUpdateListener {
    private static AssetDeliveryManager instance;
    private AssetPackManager manager;

    public static AssetDeliveryManager getInstance() {
        if (instance == null) {
            instance = new AssetDeliveryManager();
        }
        return instance;
    }

    /** The delivered pack's assets folder; "" before it is delivered. */
    public String getAssetPath(String groupName) {
        // getPackLocation gives null for a pack that is not on the device, which is why the path
        // comes back as the empty string.
        AssetPackLocation location = manager().getPackLocation(groupName);
        return location == null ? "" : location.assetsPath();
    }

    /** A pack already delivered answers at once. */
    public void requestAssetDelivery(String groupName) {
        Log.d("asset pack fetch " + groupName);
        manager().fetch(Collections.singletonList(groupName))
                .addOnSuccessListener(states -> {
                    // Any other status is left to onStateUpdate, which reports the pack when its
                    // download completes, fails or is canceled.
                    if (states.packStates().get(groupName).status() == AssetPackStatus.COMPLETED) {
                        result(groupName, true, getAssetPath(groupName));
                    }
                })
                .addOnFailureListener(e -> result(groupName, false, e.getMessage()));
    }

    public void cancelPack(String groupName) {
        // cancel answers at once with the packs' states, so the status after the request can be
        // logged here without waiting for a task.
        int status = manager().cancel(Collections.singletonList(groupName)).packStates().get(groupName).status();
        Log.d("asset pack cancel " + groupName + ", status " + status);
    }

    public void removePack(String groupName) {
        manager().removePack(groupName).addOnCompleteListener(task -> Log.d("asset pack remove " + groupName
                + (task.isSuccessful() ? ": removed" : " failed: " + task.getException().getMessage())));
    }

    @Override
    public void onStateUpdate(AssetPackState state) {
        String name = state.name();
        switch (state.status()) {
            case AssetPackStatus.DOWNLOADING:
                // The byte count is multiplied by 100 before the division, in long arithmetic, so
                // the percent rounds down: 30,000,000 of 120,000,000 bytes gives 25.
                EasyPlatform.getInstance().getListener().onAssetPackProgress(name,
                        (int) (state.bytesDownloaded() * 100 / state.totalBytesToDownload()));
                break;
            case AssetPackStatus.COMPLETED:
                result(name, true, getAssetPath(name));
                break;
            case AssetPackStatus.FAILED:
                result(name, false, "download failed, error " + state.errorCode());
                break;
            case AssetPackStatus.CANCELED:
                result(name, false, "canceled");
                break;
            default:
                break;
        }
    }

    private void result(String name, boolean success, String msg) {
        Log.d("asset pack " + name + (success ? " delivered: " : " not delivered: ") + msg);
        EasyPlatform.getInstance().getListener().onAssetPackResult(name, success, msg);
    }

    private AssetPackManager manager() {
        if (manager == null) {
            // EasyPlatform's activity must be set before the first call to any method here. The
            // null check means the listener is registered once per instance.
            manager = AssetPackManagerFactory.getInstance(EasyPlatform.getInstance().activity);
            manager.registerListener(this);
        }
        return manager;
    }
}
