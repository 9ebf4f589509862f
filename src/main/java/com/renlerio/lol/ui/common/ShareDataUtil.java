/*
 * A lazily made singleton over the default SharedPreferences. getInstance creates it and binds
 * preferences and one shared editor once the app context in AppManager exists. Every write shown
 * goes through that editor with commit. The server config and certificate templates are stored as
 * JSON strings and parsed on read.
 */
package com.renlerio.lol.ui.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.renlerio.lol.manager.AppManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's saved data: the default preferences, the server config and cached lists.
 */
public class ShareDataUtil {
    private static ShareDataUtil instance;

    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    /** The certificate templates, kept in memory once read. */
    public JsonArray allCerts;

    public static synchronized ShareDataUtil getInstance() {
        if (instance == null) {
            instance = new ShareDataUtil();
        }
        // Retried on each call until the context exists, so an instance made too early is still
        // bound on a later call.
        if (instance.preferences == null && AppManager.getInstance().context != null) {
            instance.init(AppManager.getInstance().context);
        }
        return instance;
    }

    public void init(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        editor = preferences.edit();
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public SharedPreferences.Editor getEditor() {
        return editor;
    }

    public int getAppStartNum() {
        return preferences.getInt("app_start_num", 0);
    }

    /** Keeps the server config; getSyncData reads it back. */
    public void saveConfig(JSONObject config) {
        // commit writes synchronously before returning.
        editor.putString("config", config.toString()).commit();
    }

    /** The last server config saved, or null. */
    public JSONObject getSyncData() {
        String config = preferences.getString("config", null);
        // Missing or empty text gives null; malformed JSON is logged and also gives null.
        if (!TextUtils.isEmpty(config)) {
            try {
                return new JSONObject(config);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /** The certificate templates saved under "all_cert", or null. */
    public JsonArray getAllCerts() {
        // Parsed once and then served from memory. While nothing is saved it stays null and the
        // preference is read again on the next call.
        if (allCerts == null) {
            String saved = preferences.getString("all_cert", null);
            if (!TextUtils.isEmpty(saved)) {
                allCerts = JsonParser.parseString(saved).getAsJsonArray();
            }
        }
        return allCerts;
    }

    public void putLong(String key, long value) {
        editor.putLong(key, value).commit();
    }

    public long getLong(String key) {
        // Keys that were never stored read as 0.
        return preferences.getLong(key, 0);
    }
}
