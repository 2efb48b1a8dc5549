package com.igaworks.v2.core.p.a;

import com.igaworks.v2.core.o;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class b {
    /**
     * Events waiting to be stamped with deeplink data and sent.
     */
    private static final List<a_2> a = new ArrayList<>();

    /**
     * Queues an event together with its creation time until a is called with an o.b.
     */
    public static void a(EventRecord args, long timeWhenCreated) {
        a.add(new a_2(args, timeWhenCreated));
    }

    /**
     * Stamps every queued event with eventUtil.b() in deeplinkId, and deeplink_open events also
     * with eventUtil.e() in deeplinkOpenTime. It then passes each event on and removes it, so the queue is empty
     * afterwards.
     */
    public static void a(o.b eventUtil) {
        Iterator<a_2> iterator = a.iterator();
        while (iterator.hasNext()) {
            b.a_2 queuedEvent = iterator.next();
            queuedEvent.a.deeplinkId = eventUtil.b();
            // The event name must not be null, because equals is called on it.
            if (queuedEvent.a.eventName.equals("deeplink_open")) {
                queuedEvent.a.deeplinkOpenTime = eventUtil.e();
                com.igaworks.v2.core.application.ApplicationHandler.getInstance().notifyDeeplinkOpen();
            }
            com.igaworks.v2.core.SdkCore.getInstance().sendEvent(queuedEvent.a, queuedEvent.a.userId);
            iterator.remove();
        }
    }

    public static class a_2 {
        public EventRecord a;
        long b;

        public a_2(EventRecord args, long timeWhenCreated) {
            this.a = args;
            this.b = timeWhenCreated;
        }
    }
}
