/*
 * Handles the favourite-pictures reply for PhotosWallActivity. The raw text is parsed into a
 * JSONObject, and the "root"."att" array is turned into string maps with Gson. On page 1 the new
 * rows replace the adapter's list, and on later pages they are appended; either way the matching
 * list indicator is stopped. A reply that cannot be parsed, or that lacks the expected keys, shows
 * a message and steps the page back after a failed load-more.
 */
package com.renlerio.lol.ui.player;

import android.widget.Toast;

import com.google.gson.Gson;
import com.lib.basic.http.XSUICallback;
import com.renlerio.cr.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class PhotosWallCallback extends XSUICallback {
    PhotosWallCallback(PhotosWallActivity act) {
        activity = act;
    }

    /**
     * Returns null instead of throwing when the text is not valid JSON, and onResult treats that
     * as a failed request.
     */
    private static JSONObject parseJson(String json) {
        JSONObject root = null;
        try {
            root = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }

    @Override
    public final Object parseResponse(String response) {
        return parseJson(response);
    }

    @Override
    public final void onResult(Object result) {
        JSONObject root = (JSONObject) result;
        // The loading dialog is closed on every reply, success or failure.
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.cancel();
        }
        if (root == null) {
            activity.showToast(activity.getString(R.string.error_happen));
            stopLoading();
        } else
            try {
                Gson gson = new Gson();
                // The page decides the merge: 1 means a refresh, anything higher means a
                // load-more.
                if (activity.page == 1) {
                    PhotosAdapter adapter = activity.adapter;
                    List<HashMap<String, String>> list = gson.fromJson(
                            root.getJSONObject("root").getJSONArray("att")
                                    .toString(),
                            activity.listType);
                    // A null or empty page leaves the current rows untouched, so a refresh that
                    // returns nothing keeps the old list on screen.
                    if (list != null && !list.isEmpty()) {
                        // If the adapter has no list yet, one is created as a copy of the parsed
                        // rows; otherwise the existing list is cleared and refilled in place.
                        if (adapter.dataList == null) {
                            adapter.dataList = new ArrayList<>(list);
                            adapter.notifyDataSetChanged();
                        } else {
                            if (!adapter.dataList.isEmpty()) {
                                adapter.dataList.clear();
                            }
                            adapter.dataList.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    activity.listView.stopRefresh();
                } else {
                    PhotosAdapter adapter = activity.adapter;
                    List<HashMap<String, String>> list = gson.fromJson(
                            root.getJSONObject("root").getJSONArray("att")
                                    .toString(),
                            activity.listType);
                    if (list != null && !list.isEmpty()) {
                        if (adapter.dataList == null) {
                            adapter.dataList = new ArrayList<>(list);
                            adapter.notifyDataSetChanged();
                        } else {
                            // Appends, so after pages 1 and 2 with 20 rows each the adapter holds
                            // 40 rows.
                            adapter.dataList.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    activity.listView.stopLoadMore();
                }
            } catch (JSONException e) {
                Toast.makeText(activity.getApplicationContext(),
                        "数据异常，请稍后重试", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
                stopLoading();
            }
    }

    /**
     * Undoes the page bump of a failed load-more so the next pull asks for the same page again. A
     * failed refresh keeps page at 1.
     */
    private void stopLoading() {
        if (activity.page == 1) {
            activity.listView.stopRefresh();
        } else {
            activity.page--;
            activity.listView.stopLoadMore();
        }
    }

    /**
     * Set once in the constructor. Every step above reads and writes this activity's
     * package-private fields.
     */
    final PhotosWallActivity activity;
}
