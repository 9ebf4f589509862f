package com.renlerio.lol.ui.main;

import com.lib.basic.http.JSONObjectUICallback;

import org.json.JSONObject;

/**
 * Receives the forum hot words ({"root":{"hotword":["..."]}}) and adds them to the search
 * screen's keyword chips.
 */
class MainActivity$5 extends JSONObjectUICallback {
    final MainActivity activity;

    MainActivity$5(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onResult(JSONObject result) {
        JSONObject root = result == null ? null : result.optJSONObject("root");
        if (root != null) {
            MainActivity$4.saveKeywords(activity.getApplicationContext(), root.optJSONArray("hotword"));
        }
    }
}
