/*
 * Plain holder for one product's id, name, description, price, currency code and type, with a
 * toString that lists every field.
 */
package com.ey.sdk.channel.google.pay.query;

public final class ProductInfo {
    /**
     * Each field starts as an empty string, so toString prints no null unless a caller assigns
     * one.
     */
    public String productId = "";
    public String productName = "";
    public String description = "";
    public String price = "";
    public String priceCurrencyCode = "";
    public String type = "";

    @Override
    public String toString() {
        return "ProductInfo{" +
                "id='" + productId + '\'' +
                ", name='" + productName + '\'' +
                ", desc='" + description + '\'' +
                ", price='" + price + '\'' +
                ", priceCurrencyCode='" + priceCurrencyCode + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
