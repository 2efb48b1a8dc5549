package com.igaworks.v2.core.p.a;

import com.igaworks.v2.core.Deeplink;
import com.igaworks.v2.core.SdkCore;
import com.igaworks.v2.core.application.ApplicationHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The static list has no locking. add and flush must not run concurrently, or the iterator may
 * throw ConcurrentModificationException.
 */
public class DeeplinkQueue {
    /**
     * Events waiting to be stamped with deeplink data and sent.
     */
    private static final List<QueuedEvent> queue = new ArrayList<>();

    /**
     * Queues an event together with its creation time until flush is called with the deeplink data.
     */
    public static void add(EventRecord event, long timeWhenCreated) {
        // No duplicate check: the same record added twice is sent twice.
        queue.add(new QueuedEvent(event, timeWhenCreated));
    }

    /**
     * Stamps every queued event with the deeplink's id in deeplinkId, and deeplink_open events
     * also with its open time in deeplinkOpenTime. It then passes each event on and removes it, so
     * the queue is empty afterwards.
     */
    public static void flush(Deeplink.Data deeplink) {
        // Removing through the iterator keeps the walk valid while the list is emptied.
        Iterator<QueuedEvent> iterator = queue.iterator();
        while (iterator.hasNext()) {
            QueuedEvent queuedEvent = iterator.next();
            // Overwrites any deeplinkId the record already had.
            queuedEvent.event.deeplinkId = deeplink.getDeeplinkId();
            // The event name must not be null, because equals is called on it.
            if (queuedEvent.event.eventName.equals("deeplink_open")) {
                queuedEvent.event.deeplinkOpenTime = deeplink.getOpenTime();
                // Runs once per queued deeplink_open record, before its upload is posted.
                ApplicationHandler.getInstance().notifyDeeplinkOpen();
            }
            // sendEvent only posts to the worker, so the record is removed before its upload ends.
            // A failed upload is not requeued.
            SdkCore.getInstance().sendEvent(queuedEvent.event, queuedEvent.event.userId);
            iterator.remove();
        }
    }

    public static class QueuedEvent {
        public EventRecord event;
        long timeWhenCreated;

        public QueuedEvent(EventRecord event, long timeWhenCreated) {
            this.event = event;
            this.timeWhenCreated = timeWhenCreated;
        }
    }
}
