package com.renlerio.lol.request;

import com.google.gson.JsonObject;
import com.lib.basic.http.GsonObjectUICallback;

/**
 * Reads an article, {"id","title","content" (HTML),"commentnum",...}; an answer without
 * "content" is no article and gives null.
 */
public abstract class NewsDetailUICallback extends GsonObjectUICallback {

    @Override
    public JsonObject parseResponse(String response) {
        JsonObject object = super.parseResponse(response);
        return object != null && object.has("content") ? object : null;
    }
}
