package com.renlerio.lol.ui.xiu;

import android.text.TextUtils;
import android.widget.Toast;

import com.lib.basic.http.XSUICallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request callback for the post list. It keeps the activity to write response, adapter and list
 * state back.
 */
class PublicIssuesActivity$1 extends XSUICallback {
    final PublicIssuesActivity activity;

    PublicIssuesActivity$1(PublicIssuesActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Returns null for empty or malformed text. Null makes onResult show the "incomplete data"
     * toast.
     */
    private static JSONObject toJson(String jsonStr) {
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                return new JSONObject(jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    public final Object parseResponse(String response) {
        return toJson(response);
    }

    @Override
    public final void onResult(Object result) {
        this.activity.response = (JSONObject) result;
        JSONArray jSONArray = null;
        if (this.activity.response != null) {
            JSONObject data = this.activity.response.optJSONObject("root");
            if (data != null) {
                jSONArray = data.optJSONArray("forum");
            }
            // The first reply creates the adapter. That reply is always page 1, so there is
            // nothing to clear yet.
            if (this.activity.adapter == null) {
                this.activity.mPullDownView.refreshComplete();
                this.activity.mPullDownView.resetHeader();
                this.activity.getSession(this.activity);
                this.activity.adapter = new XiuAdapter(this.activity, this.activity.database);
                this.activity.adapter.fightViewClickListener = this.activity;
                this.activity.listView.setAdapter(this.activity.adapter);
            } else if (this.activity.page == 1) {
                this.activity.mPullDownView.refreshComplete();
                this.activity.mPullDownView.resetHeader();
                this.activity.adapter.clearItems();
                this.activity.adapter.notifyDataSetChanged();
            } else {
                // Any other page is a load-more, so its rows are appended to the existing ones.
                this.activity.mPullDownView.loadMoreComplete();
            }
            // An absent or empty "forum" array ends paging here, with no further
            // notifyDataSetChanged.
            if (jSONArray == null || jSONArray.length() == 0) {
                this.activity.mPullDownView.showNoMoreData();
                return;
            }
            int length = jSONArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject json = jSONArray.optJSONObject(i);
                // Entries that are not objects are skipped, so fewer rows than the array length
                // can be added.
                if (json != null) {
                    this.activity.adapter.addItem(json);
                }
            }
            this.activity.adapter.notifyDataSetChanged();
            return;
        }
        // Reached only when the reply was empty or not JSON.
        Toast.makeText(this.activity.getApplicationContext(), "数据不完整,请稍后再刷新", Toast.LENGTH_LONG).show();
        this.activity.mPullDownView.resetHeader();
        if (this.activity.page != 1) {
            this.activity.page--;
            this.activity.mPullDownView.loadMoreComplete();
        }
    }
}
