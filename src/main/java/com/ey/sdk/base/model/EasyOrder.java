package com.ey.sdk.base.model;

/**
 * A purchase the game asks for: the store's product id and the game's own order id.
 */
public class EasyOrder {
    public String productId;
    public String orderId;

    @Override
    public String toString() {
        return "EasyOrder{productId='" + productId + "', orderId='" + orderId + "'}";
    }
}
