/*
 * Robolectric tests that launch CustomActivity with a view intent and check what the SDK does.
 * With an abx_tid query parameter, the parameter is stripped from the intent, one deeplink_open
 * in-app event fires and one event is posted to /events. Without it, the intent stays and nothing
 * is posted. Each test starts from a fresh SdkCore and a connected network.
 */
package com.bravozo.customactivity;

import android.content.Intent;
import android.net.Uri;

import com.igaworks.v2.core.Sdk;
import com.igaworks.v2.core.SdkCore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CustomActivityTest {

    @Before
    public void setUp() throws Exception {
        // Runs before reset and before any BackendUrls read, so abx.server points at the test
        // backend; later calls reuse the same one.
        Sdk.startBackend();
        Sdk.reset();
        Sdk.connectNetwork();
    }

    private CustomActivity launch(String data) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
        CustomActivity activity = Robolectric.buildActivity(CustomActivity.class, intent).setup().get();
        // Waits until the worker has run everything posted, so the upload is finished before the
        // assertions.
        Sdk.awaitWorker();
        return activity;
    }

    @Test
    public void deeplinkLaunchCleansTheIntentAndUploadsDeeplinkOpen() throws Exception {
        List<String> heard = new ArrayList<>();
        SdkCore.getInstance().eventBus.addInAppListener("test", (name, data, timestamp, type) -> heard.add(name + ":" + type));
        // The received log spans all tests, so only output after this length is checked.
        int before = Sdk.received().length();

        CustomActivity activity = launch("game://event?abx_tid=tid-1&page=7");

        assertTrue(SdkCore.getInstance().isInitialized);
        assertEquals("game://event?page=7", activity.getIntent().getDataString());
        assertEquals(List.of("deeplink_open:ABX_DEEPLINK"), heard);

        String[] lines = Sdk.receivedSince(before);
        // The backend prints one header line, then the JSON body.
        assertEquals(2, lines.length);
        assertTrue(lines[0], lines[0].matches("POST /events abx-auth-time=\\S+Z abx-auth-cs=[0-9a-f]{32,}"));
        JSONObject upload = new JSONObject(lines[1]);
        JSONObject common = upload.getJSONObject("common");
        JSONObject event = upload.getJSONArray("evts").getJSONObject(0);
        String logId = event.getString("log_id");
        assertEquals("deeplink_open", event.getString("event_name"));
        // flush stamps the event with its own log id, so the two match.
        assertEquals(logId, common.getString("last_deeplink_id"));
        // log_id is millis:UUID, so for 123:abc the open time must be 123.
        assertEquals(Long.parseLong(logId.substring(0, logId.indexOf(':'))), event.getLong("deeplink_open_time"));
        assertEquals("your_app_key", common.getString("appkey"));
        assertEquals(SdkCore.getInstance().deviceInfo.getAdId(), common.getJSONObject("identity").getString("adid"));
    }

    @Test
    public void plainLaunchLeavesTheIntentAndUploadsNothing() throws Exception {
        int before = Sdk.received().length();

        CustomActivity activity = launch("game://event?page=7");

        assertTrue(SdkCore.getInstance().isInitialized);
        assertEquals("game://event?page=7", activity.getIntent().getDataString());
        // An unchanged length means nothing reached the backend.
        assertEquals(before, Sdk.received().length());
    }
}
