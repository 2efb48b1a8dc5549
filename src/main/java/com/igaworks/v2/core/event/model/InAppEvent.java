/*
 * In-app event with a name, a timestamp and an InAppType, created with NORMAL priority and the
 * IN_APP_EVENT group. EventBus passes these fields, plus data, to each in-app listener.
 */
package com.igaworks.v2.core.event.model;

import org.json.JSONObject;

public class InAppEvent extends Event {

    public enum InAppType {
        CUSTOM, ABX_LOGIN, ABX_COMMERCE, ABX_DEEPLINK, ABX_GAME, ABX_COMMON
    }

    private String name;
    private long timestamp;
    public InAppType type;

    public InAppEvent(String name, JSONObject data, long timestamp, InAppType type) {
        super(Priority.NORMAL, EventGroup.IN_APP_EVENT, data);
        this.name = name;
        this.timestamp = timestamp;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
