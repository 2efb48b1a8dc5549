package com.igaworks.v2.core;

/**
 * Keeps in-app dialogs from showing while tracking is turned off.
 */
public class DisplayGuard {

    /**
     * Creates the SdkCore singleton if needed. True exactly when trackingEnabled is false.
     */
    public static boolean isBlocked() {
        return !SdkCore.getInstance().trackingEnabled;
    }
}
