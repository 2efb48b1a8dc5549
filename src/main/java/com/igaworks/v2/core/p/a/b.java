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
    public static void a(com.igaworks.v2.core.p.a.a_2 args, long timeWhenCreated) {
        a.add(new a_2(args, timeWhenCreated));
    }

    /**
     * Stamps every queued event with eventUtil.b() in l, and deeplink_open events also with
     * eventUtil.e() in o. It then passes each event on and removes it, so the queue is empty
     * afterwards.
     */
    public static void a(o.b eventUtil) {
        Iterator<a_2> iterator = a.iterator();
        while (iterator.hasNext()) {
            b.a_2 queuedEvent = iterator.next();
            queuedEvent.a.l = eventUtil.b();
            // The event name must not be null, because equals is called on it.
            if (queuedEvent.a.a.equals("deeplink_open")) {
                queuedEvent.a.o = eventUtil.e();
                com.igaworks.v2.core.application.ApplicationHandler.getInstance().notifyDeeplinkOpen();
            }
            com.igaworks.v2.core.SdkCore.getInstance().sendEvent(queuedEvent.a, queuedEvent.a.d);
            iterator.remove();
        }
    }

    public static class a_2 {
        public com.igaworks.v2.core.p.a.a_2 a;
        long b;

        public a_2(com.igaworks.v2.core.p.a.a_2 args, long timeWhenCreated) {
            this.a = args;
            this.b = timeWhenCreated;
        }
    }
}
