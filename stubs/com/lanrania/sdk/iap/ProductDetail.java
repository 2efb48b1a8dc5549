package com.lanrania.sdk.iap;

/**
 * Stand-in for the billing SDK's product: the store's original JSON.
 */
public class ProductDetail {

    private final String originalJson;

    public ProductDetail(String originalJson) {
        this.originalJson = originalJson;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
