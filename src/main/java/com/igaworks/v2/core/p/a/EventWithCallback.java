/*
 * EventRecord subclass that carries one RetryUploader.Callback alongside the event fields it
 * passes up.
 */
package com.igaworks.v2.core.p.a;

import com.igaworks.v2.core.p.b.RetryUploader;

import org.json.JSONObject;

/**
 * Event that adds the uploader's callback; all other arguments go to the base
 * constructor unchanged.
 */
public class EventWithCallback extends EventRecord {

    /**
     * Public and not final, so it can be replaced after construction; a null is stored as given,
     * and RetryUploader itself skips calling a null callback.
     */
    public RetryUploader.Callback callback;

    public EventWithCallback(String logId, String prevId, String datetime, String group, String userId,
                         String eventName, JSONObject params,
                         String sessionId, String sessionType, String location, String deeplinkId, long sessionInterval, long sessionLength, long deeplinkOpenTime,
                         RetryUploader.Callback callback) {
        super(logId, prevId, datetime, group, userId, eventName, params, sessionId, sessionType, location, deeplinkId, sessionInterval, sessionLength, deeplinkOpenTime);
        this.callback = callback;
    }
}
