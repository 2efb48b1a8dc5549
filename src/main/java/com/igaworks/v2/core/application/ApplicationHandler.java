package com.igaworks.v2.core.application;

import com.igaworks.v2.core.Deeplink;
import com.igaworks.v2.core.SdkCore;
import com.igaworks.v2.core.event.model.InAppEvent;
import com.igaworks.v2.core.p.a.DeeplinkQueue;
import com.igaworks.v2.core.p.a.EventRecord;
import com.igaworks.v2.core.support.util.AdBrixUtils;

import java.util.UUID;

/**
 * Process-wide singleton with no fields besides the instance.
 */
public class ApplicationHandler {

    private static ApplicationHandler instance;

    public static synchronized ApplicationHandler getInstance() {
        if (instance == null) {
            instance = new ApplicationHandler();
        }
        return instance;
    }

    /**
     * Reports a deeplink that carries the SDK's tracking id: queues a deeplink_open record, then
     * flushes the queue with it as the deeplink data.
     */
    public void onDeeplinkOpened() {
        long now = System.currentTimeMillis();
        // Format is "<millis>:<UUID>": now = 1000 gives "1000:" followed by a random UUID. The
        // same id becomes the deeplink id in flush below.
        String logId = now + ":" + UUID.randomUUID();
        EventRecord event = new EventRecord(logId, null, AdBrixUtils.formatIsoTimestamp(now), "abx", null, "deeplink_open", null,
                null, null, null, null, 0, 0, 0);
        // Queued rather than sent directly, so flush stamps it, and any events already waiting,
        // with this id and time.
        DeeplinkQueue.add(event, now);
        DeeplinkQueue.flush(new Deeplink.Data(logId, now));
    }

    /**
     * Tells the in-app listeners that a deeplink open is being reported.
     */
    public void notifyDeeplinkOpen() {
        SdkCore.getInstance().eventBus.dispatch(new InAppEvent("deeplink_open", null, System.currentTimeMillis(), InAppEvent.InAppType.ABX_DEEPLINK));
    }
}
