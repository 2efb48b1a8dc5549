/*
 * Unity-side start: puts the given intent on Unity's current activity, initializes the SDK with
 * that activity, then calls AdBrixUtils.extractDeeplinkUri on it.
 */
package com.igaworks.v2.core.unity;

import android.app.Activity;
import android.content.Intent;

import com.igaworks.v2.core.SdkCore;
import com.igaworks.v2.core.support.util.AdBrixUtils;
import com.unity3d.player.UnityPlayer;

/**
 * Unity's entry to the SDK.
 */
public class AbxUnityPlugin {

    public static void startAdbrixRmSDK(Intent intent) {
        Activity activity = UnityPlayer.currentActivity;
        // Set first, so any later getIntent() on the activity returns this intent.
        activity.setIntent(intent);
        SdkCore.getInstance().init(activity);
        AdBrixUtils.extractDeeplinkUri(activity);
    }
}
