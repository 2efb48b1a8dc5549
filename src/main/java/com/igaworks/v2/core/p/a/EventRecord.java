/*
 * Plain carrier for one event whose public fields SdkCore.sendEvent reads one by one into the
 * upload JSON; DeeplinkQueue rewrites the deeplink fields before sending.
 */
package com.igaworks.v2.core.p.a;

import org.json.JSONObject;

/**
 * Event record: one event as it is uploaded.
 */
public class EventRecord {
    /**
     * What the event is.
     */
    public String eventName;

    /**
     * Additional parameters of type JSONObject
     */
    public JSONObject params;

    /**
     * ApplicationHandler builds it as the creation millis, a colon and a UUID, for example
     * 123:abc; the test reads the millis back from the prefix.
     */
    public String logId;
    public String prevId;
    public String sessionId;
    public String datetime;
    public String group;
    public String userId;
    public String sessionType;
    public String location;
    /**
     * Sent as common.last_deeplink_id; ApplicationHandler passes 0 for deeplinkOpenTime, which a
     * flush then replaces for deeplink_open events.
     */
    public String deeplinkId;
    public long sessionInterval;
    public long sessionLength;
    public long deeplinkOpenTime;
    public boolean k;


    /**
     * deeplinkId and deeplinkOpenTime may be overwritten later, when DeeplinkQueue is flushed.
     */
    public EventRecord(String logId, String prevId, String datetime, String group, String userId,
                     String eventName, JSONObject params,
                     String sessionId, String sessionType, String location, String deeplinkId, long sessionInterval, long sessionLength, long deeplinkOpenTime) {
        this.logId = logId;
        this.prevId = prevId;
        this.datetime = datetime;
        this.group = group;
        this.userId = userId;
        this.eventName = eventName;
        this.params = params;
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.location = location;
        this.deeplinkId = deeplinkId;
        this.sessionInterval = sessionInterval;
        this.sessionLength = sessionLength;
        this.deeplinkOpenTime = deeplinkOpenTime;
    }


}
