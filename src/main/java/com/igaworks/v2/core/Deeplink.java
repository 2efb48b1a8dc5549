package com.igaworks.v2.core;

/**
 * Holds the deeplink data that queued events are stamped with.
 */
public class Deeplink {

    /**
     * An immutable pair of the deeplink's id and its open time, as passed. ApplicationHandler
     * passes System.currentTimeMillis().
     */
    public static class Data {
        private final String deeplinkId;
        private final long openTime;

        public Data(String deeplinkId, long openTime) {
            this.deeplinkId = deeplinkId;
            this.openTime = openTime;
        }

        public String getDeeplinkId() {
            return deeplinkId;
        }

        public long getOpenTime() {
            return openTime;
        }
    }
}
