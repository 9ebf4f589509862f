package com.renlerio.lol.bean;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The envelope of a server answer: {"root":{"status":"success"|"error","msg":...,...}} (some
 * answers carry the same keys without "root"). statue is 1 for "success", 0 otherwise; otherMap
 * is the whole root object, for the answer's other keys.
 */
public class NetResult {

    public int statue;
    public String msg;
    public JsonObject otherMap;

    public boolean isSuccess() {
        return statue == 1;
    }

    /**
     * Fills this result from an answer and returns it. An answer that is not a JSON object throws
     * a RuntimeException, which the callbacks turn into a null result.
     */
    public NetResult read(String json) {
        JsonObject object = new JsonParser().parse(json).getAsJsonObject();
        otherMap = object.has("root") ? object.getAsJsonObject("root") : object;
        JsonElement status = otherMap.get("status");
        statue = status != null && "success".equals(status.getAsString()) ? 1 : 0;
        JsonElement message = otherMap.get("msg");
        msg = message == null || message.isJsonNull() ? null : message.getAsString();
        return this;
    }
}
