/*
 * Queues two event records in DeeplinkQueue, then flushes them with deeplink data. It checks that
 * both records get the deeplink id, that only the deeplink_open record gets the open time, and
 * that the record with a callback is sent and reports success. A second flush must leave both
 * records unchanged. The backend and network are started first so the upload can succeed.
 */
package com.igaworks.v2.core.p.a;

import com.igaworks.v2.core.Deeplink;
import com.igaworks.v2.core.Sdk;
import com.igaworks.v2.core.SdkCore;
import com.igaworks.v2.core.p.b.RetryUploader;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DeeplinkQueueTest {

    @Test
    public void flushStampsEveryQueuedEventSendsItAndEmptiesTheQueue() throws Exception {
        Sdk.startBackend();
        Sdk.reset();
        Sdk.connectNetwork();
        SdkCore.getInstance().init(RuntimeEnvironment.getApplication());
        List<String> calls = new ArrayList<>();
        EventRecord open = new EventRecord("1:a", null, "t", "abx", null, "deeplink_open", null, null, null, null, null, 0, 0, 0);
        EventWithCallback purchase = new EventWithCallback("2:b", null, "t", "abx", "user", "purchase", null, null, null, null, null, 0, 0, 0,
                new RetryUploader.Callback() {
                    @Override
                    public void onFailure() {
                        calls.add("failure");
                    }

                    @Override
                    public void onSuccess(String response) {
                        calls.add("success");
                    }
                });

        DeeplinkQueue.add(open, 1L);
        DeeplinkQueue.add(purchase, 2L);
        DeeplinkQueue.flush(new Deeplink.Data("dl-1", 500L));
        // Lets sending started by flush finish before the callback list is checked.
        Sdk.awaitWorker();

        assertEquals("dl-1", open.deeplinkId);
        assertEquals("dl-1", purchase.deeplinkId);
        assertEquals(500L, open.deeplinkOpenTime);
        // The open time goes only to the record whose event name is deeplink_open; purchase keeps
        // 0.
        assertEquals(0L, purchase.deeplinkOpenTime);
        assertEquals(List.of("success"), calls);

        // Flushing empties the queue, so a second flush with other data does not touch the records
        // already sent.
        DeeplinkQueue.flush(new Deeplink.Data("dl-2", 900L));
        assertEquals("dl-1", open.deeplinkId);
        assertEquals("dl-1", purchase.deeplinkId);
    }
}
