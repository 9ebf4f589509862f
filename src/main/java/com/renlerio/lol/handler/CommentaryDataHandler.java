/*
 * Parses a note's comment page by loading the whole answer from the reader into a Gson tree. It
 * copies the root's status, msg and pagesize into a NetResponse, and each comment object into a
 * Commentary. A response passed in is reused, but its dataBD and data are replaced on every
 * successful parse.
 */
package com.renlerio.lol.handler;

import android.os.Bundle;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;
import com.renlerio.lol.bean.Commentary;
import com.renlerio.lol.bean.NetResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a note's comment page:
 * {"root": {"status", "msg", "pagesize", "comments": [{"id", "uid", "username", "ico", "content",
 * "time", "floor"}]}}.
 */
public class CommentaryDataHandler {

    /**
     * @param response filled and returned; a new one when null
     * @return the response, or null when the answer is not such an object
     */
    public NetResponse<List<Commentary>> parse(JsonReader reader, NetResponse<List<Commentary>> response) {
        JsonObject root;
        // Text that is not valid JSON, or a top level that is not an object, makes this line
        // throw; both cases end in null.
        try {
            root = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("root");
        } catch (JsonParseException | IllegalStateException e) {
            e.printStackTrace();
            return null;
        }
        // A top-level object without "root" gives null here, so it is treated like an unreadable
        // answer.
        if (root == null) {
            return null;
        }
        if (response == null) {
            response = new NetResponse<List<Commentary>>();
        }
        response.status = string(root, "status");
        response.msg = string(root, "msg");
        // A fresh Bundle on each call, so a reused response does not keep the pagesize of an
        // earlier page.
        response.dataBD = new Bundle();
        if (root.has("pagesize")) {
            response.dataBD.putInt("pagesize", root.get("pagesize").getAsInt());
        }
        List<Commentary> list = new ArrayList<Commentary>();
        // A missing "comments" key yields an empty list, so response.data is a list even then.
        JsonArray comments = root.has("comments") ? root.getAsJsonArray("comments") : new JsonArray();
        for (JsonElement element : comments) {
            JsonObject item = element.getAsJsonObject();
            Commentary c = new Commentary();
            c.commentId = item.get("id").getAsInt();
            c.userUid = item.get("uid").getAsInt();
            c.userName = string(item, "username");
            c.userIcoURL = string(item, "ico");
            c.content = string(item, "content");
            c.time = string(item, "time");
            // floor is optional; when it is absent, floorIndex keeps the value a new Commentary
            // starts with.
            if (item.has("floor")) {
                c.floorIndex = item.get("floor").getAsInt();
            }
            list.add(c);
        }
        response.data = list;
        return response;
    }

    /**
     * Missing and JSON-null keys both become "", so an answer without status makes isSuccess
     * false.
     */
    static String string(JsonObject obj, String key) {
        JsonElement e = obj.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
