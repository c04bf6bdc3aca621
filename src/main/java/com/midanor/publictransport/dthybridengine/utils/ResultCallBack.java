/*
 * Serialises a bridge reply to JSON text, and rethrows the checked JSON error unchecked so callers
 * need no try block.
 */
package com.midanor.publictransport.dthybridengine.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the reply a bridge module hands back to the page: {"code", "msg", "data"} (code 0 is
 * success; data is left out when null).
 */
public class ResultCallBack {

    public String onResultCallBack(int code, String msg, JSONObject data) {
        JSONObject result = new JSONObject();
        try {
            result.put("code", code);
            result.put("msg", msg);
            // org.json drops any key put with null, so a null msg is left out of the text as well.
            result.put("data", data);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return result.toString();
    }
}
