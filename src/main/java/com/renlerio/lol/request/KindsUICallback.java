package com.renlerio.lol.request;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lib.basic.http.XSUICallback;
import com.renlerio.lol.bean.News;
import com.renlerio.lol.bean.Note;
import com.renlerio.lol.bean.XSNoteDepth;

import java.util.ArrayList;

/**
 * Reads a mixed feed, {"article":[item...]} (or the same under "root"). Each item's "itemtype"
 * says what it is: 0 an article and 1 a video (News), 2 a note (Note), 3 a depth post
 * (XSNoteDepth); items of other types are left out.
 */
public abstract class KindsUICallback extends XSUICallback<ArrayList<Object>> {

    @Override
    public ArrayList<Object> parseResponse(String response) {
        JsonArray items = Answers.root(response).getAsJsonArray("article");
        if (items == null) {
            return null;
        }
        Gson gson = new Gson();
        ArrayList<Object> list = new ArrayList<Object>(items.size());
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            switch (item.has("itemtype") ? item.get("itemtype").getAsInt() : 0) {
                case 0:
                case 1:
                    list.add(gson.fromJson(item, News.class));
                    break;
                case 2:
                    list.add(gson.fromJson(item, Note.class));
                    break;
                case 3:
                    list.add(gson.fromJson(item, XSNoteDepth.class));
                    break;
            }
        }
        return list;
    }
}
