package com.igaworks.v2.core.p.a;

import org.json.JSONObject;

/**
 * Event record. Constructor arguments go to single-letter fields out of alphabetical order, so
 * check the assignments before reading a field.
 */
public class a_2 {
    /**
     * What the event is.
     */
    public String a;

    /**
     * Additional parameters of type JSONObject
     */
    public JSONObject c;

    public String b;
    public String h;
    public String e;
    public String i;
    public String j;
    public String d;
    public String f;
    public String g;
    public String l;
    public long m;
    public long n;
    public long o;
    public boolean k;


    /**
     * l and o may be overwritten later, when queued events in b are flushed.
     */
    public a_2(String logId, String prevId, String datetime, String group, String userId,
                     String eventName, JSONObject params,
                     String sessionId, String sessionType, String location, String deeplinkId, long sessionInterval, long sessionLength, long deeplinkOpenTime) {
        this.b = logId;
        this.h = prevId;
        this.i = datetime;
        this.j = group;
        this.d = userId;
        this.a = eventName;
        this.c = params;
        this.e = sessionId;
        this.f = sessionType;
        this.g = location;
        this.l = deeplinkId;
        this.m = sessionInterval;
        this.n = sessionLength;
        this.o = deeplinkOpenTime;
    }


}
