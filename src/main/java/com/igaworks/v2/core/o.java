package com.igaworks.v2.core;

/**
 * Holds the deeplink data that queued events are stamped with.
 */
public class o {

    public static class b {
        private final String a;
        private final long c;

        public b(String deeplinkId, long openTime) {
            this.a = deeplinkId;
            this.c = openTime;
        }

        public String b() {
            return a;
        }

        public long e() {
            return c;
        }
    }
}
