/*
 * Puts the password-reset reply into the activity's text view: the root.msg string, "ERROR" when
 * msg is absent, or a retry message when the reply or its root object is missing.
 */
package com.renlerio.lol.ui.player;

import com.lib.basic.http.JSONObjectUICallback;

import org.json.JSONObject;

final class ResetPasswordCallback extends JSONObjectUICallback {
    final ResetBussinessPWActivity activity;

    ResetPasswordCallback(ResetBussinessPWActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(JSONObject root) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            // hide keeps the dialog around for onDestroy to dismiss.
            activity.progressDialog.hide();
        }
        if (root == null) {
            activity.infoTv.setText("出现错误,稍后再试");
        } else {
            JSONObject object = root.optJSONObject("root");
            if (object != null) {
                activity.infoTv.setText(object.optString("msg", "ERROR"));
            } else {
                activity.infoTv.setText("出现错误,稍后再试");
            }
        }
    }
}
