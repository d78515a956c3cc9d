/*
 * Stand-in for Play Asset Delivery's AssetPackLocation (asset-delivery, not served).
 */
package com.google.android.play.core.assetpacks;

public class AssetPackLocation {
    private final String assetsPath;

    AssetPackLocation(String assetsPath) {
        this.assetsPath = assetsPath;
    }

    /** The folder holding the pack's assets. */
    public String assetsPath() {
        return assetsPath;
    }
}
