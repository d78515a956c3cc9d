package com.ey.sdk.base.listener;

import com.ey.sdk.base.model.EasyOrder;

/**
 * The game's listener, given to EasyPlatform.initSDK: every result the SDK produces reaches it.
 */
public interface EeayListener extends IChannelListener {
    void onPayResult(boolean success, EasyOrder order, String msg);

    /** Products are queried; EasyPlatform.getProductInfo answers them. */
    void onProductsResult(boolean success);

    /** Subscriptions are queried; EasyPlatform.getAllSubInfo answers them. */
    void onSubsResult(boolean success);

    void onEntitledResult(boolean entitled);

    void onAssetPackProgress(String packName, int percent);

    /** msg is the pack's path on success, the reason on failure. */
    void onAssetPackResult(String packName, boolean success, String msg);
}
