package com.lib.basic.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An XSUICallback whose answer is a JSON object; a body that is not one gives onResult(null).
 */
public abstract class JSONObjectUICallback extends XSUICallback<Object> {

    @Override
    public Object parseResponse(String response) {
        try {
            return new JSONObject(response);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public final void onResult(Object result) {
        onResult((JSONObject) result);
    }

    public abstract void onResult(JSONObject result);
}
