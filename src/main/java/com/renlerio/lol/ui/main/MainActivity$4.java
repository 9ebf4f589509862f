package com.renlerio.lol.ui.main;

import android.content.Context;
import android.text.TextUtils;

import com.lib.basic.http.JSONObjectUICallback;
import com.renlerio.lol.ui.common.GlobleVar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the portal hot words ({"hotword":["..."]}) and keeps them as the search screen's
 * keyword chips.
 */
class MainActivity$4 extends JSONObjectUICallback {
    final MainActivity activity;

    MainActivity$4(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onResult(JSONObject result) {
        if (result != null) {
            saveKeywords(activity.getApplicationContext(), result.optJSONArray("hotword"));
        }
    }

    /**
     * Adds the words to the JSON string array stored under "search_keyWords", which
     * SearchResultActivity reads; words already stored are not added twice.
     */
    static void saveKeywords(Context context, JSONArray words) {
        if (words == null || words.length() == 0) {
            return;
        }
        JSONArray stored = new JSONArray();
        String pre = GlobleVar.getPrefString(context, "search_keyWords", "");
        if (!TextUtils.isEmpty(pre)) {
            try {
                stored = new JSONArray(pre);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String all = stored.toString();
        for (int i = 0; i < words.length(); i++) {
            String word = words.optString(i);
            if (!TextUtils.isEmpty(word) && !all.contains(JSONObject.quote(word))) {
                stored.put(word);
            }
        }
        GlobleVar.putString(context, "search_keyWords", stored.toString());
    }
}
