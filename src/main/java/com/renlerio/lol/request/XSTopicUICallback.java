package com.renlerio.lol.request;

import com.google.gson.JsonArray;
import com.lib.basic.http.XSUICallback;
import com.renlerio.lol.manager.AppManager;

/**
 * Loads the forum's topics, {"article":[{"title":...}...]}, into the app cache as
 * "xstopic_array" (String[]), where the note list reads them.
 */
public class XSTopicUICallback extends XSUICallback<String[]> {

    @Override
    public String[] parseResponse(String response) {
        JsonArray items = Answers.root(response).getAsJsonArray("article");
        if (items == null) {
            return null;
        }
        String[] topics = new String[items.size()];
        for (int i = 0; i < topics.length; i++) {
            topics[i] = items.get(i).getAsJsonObject().get("title").getAsString();
        }
        return topics;
    }

    @Override
    public void onResult(String[] topics) {
        if (topics != null) {
            AppManager.getInstance().cacheMap.put("xstopic_array", topics);
        }
    }
}
