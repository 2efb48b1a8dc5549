package com.lanrania.sdk.iap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the billing SDK's result: a code and a message.
 */
public class IapResult {

    private final int code;
    private final String message;

    public IapResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public JSONObject toJSONObject() throws JSONException {
        return new JSONObject().put("code", code).put("message", message);
    }
}
