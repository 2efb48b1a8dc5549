/*
 * Bridge to the Unity player: returns its current activity and forwards messages to a named game
 * object's method, holding no state of its own.
 */
package com.lanrania.iap.sdk.unity;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

/**
 * The purchase plugin's link to Unity: its current activity and its messages.
 */
public class IapPlugin {

    private static IapPlugin instance;

    /**
     * Synchronized, so concurrent first calls still share one instance.
     */
    public static synchronized IapPlugin getInstance() {
        if (instance == null) {
            instance = new IapPlugin();
        }
        return instance;
    }

    public Activity getActivity() {
        return UnityPlayer.currentActivity;
    }

    public void unitySendMessage(String gameObject, String method, String message) {
        UnityPlayer.UnitySendMessage(gameObject, method, message);
    }
}
