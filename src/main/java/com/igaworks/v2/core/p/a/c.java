package com.igaworks.v2.core.p.a;

import org.json.JSONObject;

/**
 * Event that adds field p, set from the callback argument; all other arguments go to the base
 * constructor unchanged.
 */
public class c extends a_2 {

    public com.igaworks.v2.core.p.b.RetryUploader.Callback p;

    public c(String logId, String prevId, String datetime, String group, String userId,
                         String eventName, JSONObject params,
                         String sessionId, String sessionType, String location, String deeplinkId, long sessionInterval, long sessionLength, long deeplinkOpenTime,
                         com.igaworks.v2.core.p.b.RetryUploader.Callback callback) {
        super(logId, prevId, datetime, group, userId, eventName, params, sessionId, sessionType, location, deeplinkId, sessionInterval, sessionLength, deeplinkOpenTime);
        this.p = callback;
    }
}
