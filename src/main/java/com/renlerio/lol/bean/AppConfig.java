package com.renlerio.lol.bean;

import org.json.JSONObject;

/**
 * The app switches sent in the server's "config" object. Until a config arrives ads are shown and
 * there is no shop address.
 */
public class AppConfig {

    public String shopUrl;
    public boolean showAD = true;

    /**
     * Reads "shopUrl" and "showAD" (true / false); a key that is missing keeps its current value.
     */
    public void parseJson(JSONObject config) {
        shopUrl = config.optString("shopUrl", shopUrl);
        showAD = config.optBoolean("showAD", showAD);
    }
}
