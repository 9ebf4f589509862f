package com.renlerio.lol.request;

import com.lib.basic.http.XSUICallback;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Reads the game server list, a JSON array of {"server","name"}.
 */
public abstract class ServerUICallback extends XSUICallback<JSONArray> {

    @Override
    public JSONArray parseResponse(String response) {
        try {
            return new JSONArray(response);
        } catch (JSONException e) {
            return null;
        }
    }
}
