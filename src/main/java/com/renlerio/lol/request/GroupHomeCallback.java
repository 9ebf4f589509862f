package com.renlerio.lol.request;

import android.support.v4.util.ArrayMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lib.basic.http.XSUICallback;
import com.renlerio.lol.bean.GroupInfo;

import java.util.List;

/**
 * Reads the group home, {"root":{"sections":[{"title":...,"list":[group...]}...]}}, into the
 * sections' groups by title, in the answer's order (null when it has no sections).
 */
public abstract class GroupHomeCallback extends XSUICallback<ArrayMap<String, List<GroupInfo>>> {

    @Override
    public ArrayMap<String, List<GroupInfo>> parseResponse(String response) {
        JsonObject root = Answers.root(response);
        if (!root.has("sections")) {
            return null;
        }
        ArrayMap<String, List<GroupInfo>> map = new ArrayMap<String, List<GroupInfo>>();
        for (JsonElement element : root.getAsJsonArray("sections")) {
            JsonObject section = element.getAsJsonObject();
            map.put(section.get("title").getAsString(), Answers.list(section, "list", GroupInfo.class));
        }
        return map;
    }
}
