package com.lanrania.sdk.iap;

/**
 * Stand-in for the billing SDK's purchase: the store's original JSON and its signature.
 */
public class PurchaseData {

    private final String originalJson;
    private final String signature;

    public PurchaseData(String originalJson, String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
