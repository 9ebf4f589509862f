/*
 * Handles the config request. parseResponse turns the body into the root.config object, stores it
 * and saves the discovery tags; onResult reads the review flag and the jifen2xdd count from a
 * config JSONObject. A JSONException is printed and ends that method, keeping whatever was already
 * written.
 */
package com.renlerio.lol.ui.main;

import android.text.TextUtils;

import com.lib.basic.http.XSUICallback;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.ui.common.ShareDataUtil;

import org.json.JSONException;
import org.json.JSONObject;

class MainActivity$3 extends XSUICallback<Object> {
    final MainActivity activity;

    MainActivity$3(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final Object parseResponse(String response) {
        JSONObject obj = null;
        if (!TextUtils.isEmpty(response)) {
            JSONObject subObj, rootObj;
            try {
                rootObj = new JSONObject(response);
                subObj = rootObj.getJSONObject("root").getJSONObject("config");
                // obj is set before the saves, so a config lacking faxian or tags is still saved,
                // parsed and returned; a missing root or config leaves obj null, as does an empty
                // body.
                obj = subObj;
                activity.shareData.saveConfig(subObj);
                AppManager.getInstance().getAppConfig().parseJson(subObj);
                subObj = subObj.getJSONObject("faxian");
                String tagStr = subObj.getString("tags");
                // find_tags is overwritten only by a non-empty tags string.
                if (!TextUtils.isEmpty(tagStr)) {
                    ShareDataUtil.getInstance().editor
                            .putString("find_tags", tagStr).commit();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return obj;
    }

    @Override
    public final void onResult(Object response) {
        if (response != null && response instanceof JSONObject) {
            JSONObject subObj = (JSONObject) response;
            try {
                // 审核标识
                final int reviewIndex = subObj.optInt("review", 0);
                // A review of 1 clears reviewPassed; any other value, or a missing key (optInt
                // gives 0), sets it. This runs before jifen2xdd is read, so a missing jifen2xdd
                // still updates the flag.
                AppApplication.reviewPassed = (1 == reviewIndex) ? false : true;
                subObj = subObj.getJSONObject("jifen2xdd");
                activity.appManager.jifen2xddNum = subObj.getInt("num");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
