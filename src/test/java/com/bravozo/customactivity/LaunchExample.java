package com.bravozo.customactivity;

import android.content.Intent;
import android.net.Uri;

import com.igaworks.v2.core.Sdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, kept out of the normal test run: the host's part only. Robolectric launches the game's
 * activity with the deeplink of -Ddeeplink on a connected network and waits for the SDK's worker;
 * -Dabx.server points the SDK at the backend. See the README.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchExample {

    @Test
    public void launch() throws Exception {
        // Connected before the launch, as in the tests.
        Sdk.connectNetwork();
        // -Ddeeplink must be set, because Uri.parse throws on null.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(System.getProperty("deeplink")));
        Robolectric.buildActivity(CustomActivity.class, intent).setup();
        // Without this wait the test could end before the worker has sent what the launch posted.
        Sdk.awaitWorker();
    }
}
