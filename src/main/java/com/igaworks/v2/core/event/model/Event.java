/*
 * Base event holding a priority, a JSON payload and a group. EventBus switches on the group to
 * pick the listeners and the subclass to cast to.
 */
package com.igaworks.v2.core.event.model;

import org.json.JSONObject;

public class Event {

    public enum EventGroup {
        ACTIVITY_LIFECYCLE,
        ABX_COMMON_EVENT,
        IN_APP_EVENT
    }

    public enum Priority {
        NORMAL, HIGH
    }

    public Priority priority;
    public JSONObject data;
    public EventGroup group;

    public Event(Priority priority, EventGroup group, JSONObject data) {
        this.priority = priority;
        this.group = group;
        this.data = data;
    }
}
