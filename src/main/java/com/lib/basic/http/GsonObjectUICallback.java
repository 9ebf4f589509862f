package com.lib.basic.http;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * An XSUICallback whose answer is read as a Gson JsonObject; a body that is not one gives
 * onResult(null).
 */
public abstract class GsonObjectUICallback extends XSUICallback<JsonObject> {

    @Override
    public JsonObject parseResponse(String response) {
        try {
            return new JsonParser().parse(response).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
