package com.renlerio.lol.ui.xiu;

import com.lib.basic.http.JSONObjectUICallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Puts one page of a forum list ({"root":{"forum":[note...]}}) into the activity's list: page 1
 * replaces the rows, later pages append.
 */
class XiuActivity$2 extends JSONObjectUICallback {
	final XiuActivity activity;
	final int page;

	XiuActivity$2(XiuActivity activity, int page) {
		this.activity = activity;
		this.page = page;
	}

	@Override
	public void onResult(JSONObject result) {
		activity.loadingMore = false;
		// The adapter is null once the activity is destroyed.
		if (activity.xiuAdapter == null) {
			return;
		}
		activity.ptrListView.onRefreshComplete();
		JSONObject root = result == null ? null : result.optJSONObject("root");
		JSONArray forum = root == null ? null : root.optJSONArray("forum");
		if (page <= 1) {
			activity.xiuAdapter.clearItems();
		} else if (forum == null && activity.page == page) {
			activity.page--;
		}
		if (forum != null) {
			for (int i = 0; i < forum.length(); i++) {
				JSONObject note = forum.optJSONObject(i);
				if (note != null) {
					activity.xiuAdapter.addItem(note);
				}
			}
		}
		activity.xiuAdapter.notifyDataSetChanged();
	}
}
