/*
 * Stand-in for Play Asset Delivery's AssetPackErrorCode (asset-delivery, not served): the codes
 * this stand-in reports.
 */
package com.google.android.play.core.assetpacks;

public final class AssetPackErrorCode {
    public static final int NO_ERROR = 0;
    public static final int PACK_UNAVAILABLE = -2;
    public static final int INTERNAL_ERROR = -100;

    private AssetPackErrorCode() {
    }
}
