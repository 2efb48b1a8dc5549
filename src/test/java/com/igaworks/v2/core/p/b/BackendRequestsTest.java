/*
 * Calls BackendRequests methods against the backend started by Sdk. Each test checks both the
 * request the backend received and what the call leaves behind: stored GDPR flags,
 * SdkCore.deferredDeeplink plus an in-app event, or the config string passed to a callback. The
 * tests write the backend's answers as files under Sdk.dataDir: deeplinks.properties keyed by ad
 * id, and config.json in a folder named after the app key. The last test shows no request goes out
 * without network, before init, or with a null app key.
 */
package com.igaworks.v2.core.p.b;

import android.content.Context;
import android.content.SharedPreferences;

import com.igaworks.v2.core.Sdk;
import com.igaworks.v2.core.SdkCore;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BackendRequestsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final BackendRequests requests = new BackendRequests();
    private int before;

    @Before
    public void setUp() throws Exception {
        Sdk.startBackend();
        Sdk.reset();
        // Length of the received log at test start, so received() returns only this test's
        // requests.
        before = Sdk.received().length();
    }

    /**
     * Network and init are both needed for requests to go out, as the last test shows.
     */
    private void start() {
        Sdk.connectNetwork();
        SdkCore.getInstance().init(context);
    }

    /** The requests the stand-in got since the test began: a header line, then the body. */
    private String[] received() {
        return Sdk.receivedSince(before);
    }

    @Test
    public void gdprForgetMeSendsErasureAndStoresBothFlags() throws Exception {
        start();
        requests.requestGdprForgetMe(context, true);
        Sdk.awaitWorker();

        String[] lines = received();
        assertTrue(lines[0], lines[0].startsWith("POST /gdpr/request "));
        JSONObject body = new JSONObject(lines[1]);
        // The request id differs on each run, so only its length of 36 characters is checked.
        assertEquals(36, body.getString("subject_request_id").length());
        assertEquals("erasure", body.getString("subject_request_type"));
        // The single subject identity is the device's ad id.
        assertEquals(SdkCore.getInstance().deviceInfo.getAdId(),
                body.getJSONArray("subject_identities").getJSONObject(0).getString("identity_value"));
        assertEquals("your_app_key", body.getJSONObject("extensions").getJSONObject("gdpr.adbrix.io").getString("appkey"));
        SharedPreferences store = context.getSharedPreferences("sdk_preferences", Context.MODE_PRIVATE);
        // After a request sent with true, both preference keys hold 1.
        assertEquals(1L, store.getLong("GdprForgetMe", 0));
        assertEquals(1L, store.getLong("GdprForgetMeSererSync", 0));
    }

    @Test
    public void deferredDeeplinkLandsInTheSdkAndReachesInAppListeners() throws Exception {
        start();
        String adId = SdkCore.getInstance().deviceInfo.getAdId();
        // Maps this device's ad id to the link the backend should return for it.
        Files.writeString(Sdk.dataDir.resolve("deeplinks.properties"), adId + "=game://promo?id=3\n");
        List<String> heard = new ArrayList<>();
        SdkCore.getInstance().eventBus.addInAppListener("test",
                (name, data, timestamp, type) -> heard.add(name + " " + data.optString("deeplink") + " " + type));

        requests.requestDeferredDeeplink(context);
        Sdk.awaitWorker();

        String[] lines = received();
        // The header line is cut before the auth headers, so only method and path are compared;
        // the path ends with the manifest app key.
        assertEquals("POST /deeplink/deferred/your_app_key", lines[0].substring(0, lines[0].indexOf(" abx-auth")));
        JSONObject body = new JSONObject(lines[1]);
        assertEquals("and", body.getString("platform"));
        assertEquals(adId, body.getString("device_id"));
        assertEquals("game://promo?id=3", SdkCore.getInstance().deferredDeeplink);
        // The link is also reported to in-app listeners under the name deferred_deeplink with type
        // ABX_DEEPLINK.
        assertEquals(List.of("deferred_deeplink game://promo?id=3 ABX_DEEPLINK"), heard);
    }

    @Test
    public void appConfigReachesTheCallback() throws Exception {
        start();
        Files.createDirectories(Sdk.dataDir.resolve("your_app_key"));
        Files.writeString(Sdk.dataDir.resolve("your_app_key/config.json"), "{\"sdk_enabled\":true,\"period\":60}");
        List<String> configs = new ArrayList<>();

        requests.requestAppConfig(configs::add);
        Sdk.awaitWorker();

        assertTrue(received()[0].startsWith("GET /config/your_app_key/config.json "));
        // The callback receives the config body as the raw string, not parsed.
        assertEquals(List.of("{\"sdk_enabled\":true,\"period\":60}"), configs);
    }

    @Test
    public void requestsAreSkippedWithoutNetworkInitOrAppKey() throws Exception {
        Sdk.disconnectNetwork();                          // initialized, no network
        SdkCore.getInstance().init(context);
        requests.requestGdprForgetMe(context, true);
        requests.requestDeferredDeeplink(context);

        Sdk.reset();                                      // network, not initialized
        Sdk.connectNetwork();
        requests.requestGdprForgetMe(context, true);
        requests.requestDeferredDeeplink(context);

        Sdk.reset();                                      // initialized, no app key
        start();
        // The app key is cleared after init, so only the missing key blocks this request.
        SdkCore.appKey = null;
        requests.requestDeferredDeeplink(context);

        List<String> scans = new ArrayList<>();
        requests.scanApplications(context, new JSONArray().put("com.example"), scans::add);   // deprecated: only logs
        Sdk.awaitWorker();

        // None of the three setups sent anything, counting from the length taken in setUp.
        assertEquals(0, received().length);
        assertNull(SdkCore.getInstance().deferredDeeplink);
        assertFalse(context.getSharedPreferences("sdk_preferences", Context.MODE_PRIVATE).contains("GdprForgetMe"));
        assertTrue(scans.isEmpty());
    }
}
