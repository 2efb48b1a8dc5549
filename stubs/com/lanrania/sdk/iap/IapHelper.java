package com.lanrania.sdk.iap;

/**
 * Stand-in for the billing SDK's helper: turns a result code into a result.
 */
public class IapHelper {

    public static IapResult toIapResult(int code) {
        return new IapResult(code, "IAP result code " + code);
    }
}
