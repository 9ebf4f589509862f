package com.renlerio.lol.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.lib.basic.http.ImageFile;
import com.lib.basic.http.XSRequest;
import com.renlerio.cr.R;
import com.renlerio.lol.manager.AppManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Sends a post in the background after its screen has closed. Extras: "type" (R.id.post or
 * R.id.post_story) and "data", a JSON object holding the target "url", the form fields and the
 * local pictures under "imgFile[i]". The server's answer ({"root": {"status", "msg"}}) is shown
 * as a toast.
 */
public class AppIntentService extends IntentService {

    public AppIntentService() {
        super("AppIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        int type = intent.getIntExtra("type", 0);
        String data = intent.getStringExtra("data");
        if ((type != R.id.post && type != R.id.post_story) || TextUtils.isEmpty(data)) {
            return;
        }
        AppManager appManager = AppManager.getInstance();
        String msg = null;
        try {
            JSONObject json = new JSONObject(data);
            XSRequest request = buildPostRequest(json);
            String result = appManager.getHttpClient().execute(request);
            if (!TextUtils.isEmpty(result)) {
                JSONObject root = new JSONObject(result).optJSONObject("root");
                if (root != null) {
                    msg = root.optString("msg");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        appManager.showToast(TextUtils.isEmpty(msg) ? getString(R.string.error_happen) : msg);
    }

    /**
     * With pictures the fields go as multipart parts beside the files (XSHttpClient sends files
     * only when there are no form params); otherwise as a form.
     */
    static XSRequest buildPostRequest(JSONObject json) {
        XSRequest request = new XSRequest();
        request.url = json.optString("url");
        Map<String, String> fields = new HashMap<String, String>();
        Map<String, Object> files = new HashMap<String, Object>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (key.equals("url")) {
                continue;
            }
            String value = json.optString(key);
            if (key.startsWith("imgFile[")) {
                files.put(key, new ImageFile(value));
            } else {
                fields.put(key, value);
            }
        }
        if (files.isEmpty()) {
            request.setParams(fields);
        } else {
            files.putAll(fields);
            request.files = files;
        }
        return request;
    }
}
