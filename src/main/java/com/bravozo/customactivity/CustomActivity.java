/*
 * Unity player activity that passes each intent it gets, the launch intent from onCreate and any
 * later one through onNewIntent, to AbxUnityPlugin.startAdbrixRmSDK.
 */
package com.bravozo.customactivity;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.MessagingUnityPlayerActivity;
import com.igaworks.v2.core.unity.AbxUnityPlugin;

public class CustomActivity extends MessagingUnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onNewIntent(getIntent());
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AbxUnityPlugin.startAdbrixRmSDK(intent);
    }
}
