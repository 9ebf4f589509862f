/*
 * Receives the update-check result. Only a JSONObject result leads to the update dialog, shown
 * through the activity's fragment manager, and only while the activity is not stopped; any other
 * result, null included, is ignored.
 */
package com.renlerio.lol.ui.main;

import com.renlerio.lol.ui.async.Callback;
import com.renlerio.lol.utils.UpdateHelper;

import org.json.JSONObject;

class MainActivity$2 implements Callback<Object> {
    final MainActivity activity;
    final UpdateHelper helper;

    MainActivity$2(MainActivity activity, UpdateHelper helper) {
        super();
        this.activity = activity;
        this.helper = helper;
    }

    @Override
    public final void onUpdateCheckResult(Object response) {
        if ((response != null) && (response instanceof JSONObject)) {
            if (!activity.inBackground) {
                UpdateHelper.showUpdateDialog(activity.getSupportFragmentManager());
            }
        }
    }
}
