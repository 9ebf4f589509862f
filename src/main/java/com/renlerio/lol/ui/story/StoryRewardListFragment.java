/*
 * Lists gold records from consume_shang_log in a pull-to-refresh list. onCreate turns the "type"
 * argument into the server's record type, and onActivityCreated binds a two-line SimpleAdapter to
 * the shared records list. Pulling down and reaching the last item both call loadRecords, after
 * setting page to 1 or raising it by one. The callback turns each record into a title and detail
 * row, replacing the rows on page 1 and appending them otherwise.
 */
package com.renlerio.lol.ui.story;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lib.basic.http.JSONObjectUICallback;
import com.lib.support.pulltorefresh.PullToRefreshBase;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BasePTRListFragment;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.utils.UrlUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The user's gold records: all, received (type reward_income) or given (type reward_outcome),
 * one page at a time.
 */
public class StoryRewardListFragment extends BasePTRListFragment {
    /**
     * One map per row with keys "title" and "detail"; the SimpleAdapter shows this same list.
     */
    final List<Map<String, String>> records = new ArrayList<>();
    SimpleAdapter adapter;
    String recordType;
    String requestTag;
    int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type = getArguments() == null ? 0 : getArguments().getInt("type");
        // reward_income maps to "income", reward_outcome to "outcome", and anything else,
        // including a missing argument, to an empty type for all records.
        recordType = type == R.id.reward_income ? "income" : type == R.id.reward_outcome ? "outcome" : "";
        // The record type and hashCode keep the tags of different instances apart for the cancel
        // in onDestroyView.
        requestTag = "StoryRewardListFragment" + recordType + hashCode();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new SimpleAdapter(getActivity(), records, android.R.layout.simple_list_item_2,
                new String[]{"title", "detail"}, new int[]{android.R.id.text1, android.R.id.text2});
        listView.setAdapter(adapter);
        refreshData();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        loadRecords();
    }

    @Override
    public void onLastItemVisible() {
        page++;
        loadRecords();
    }

    final void loadRecords() {
        // A new map with the common params copied in, so adding type does not change the map
        // returned by getCommonParams.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.putAll(UrlUtils.getCommonParams());
        params.put("type", recordType);
        AppManager.getInstance().getHttpClient().request(UrlUtils.buildSdkUrl("consume_shang_log/" + page + "?"),
                params, requestTag, new JSONObjectUICallback() {
                    @Override
                    public void onResult(JSONObject result) {
                        if (viewDestroyed) {
                            return;
                        }
                        // The refresh indicator stops before the result is checked, so it also
                        // stops on errors.
                        refreshListView.onRefreshComplete();
                        JSONObject root = result == null ? null : result.optJSONObject("root");
                        if (root == null) {
                            // A failed later page steps back, so reaching the end again retries
                            // it: a failed page 2 leaves page at 1, and the next onLastItemVisible
                            // asks for 2 again.
                            if (page > 1) page--;
                            showToast(getString(R.string.error_happen));
                            return;
                        }
                        // Page 1 replaces the rows; later pages append.
                        if (page == 1) {
                            records.clear();
                        }
                        JSONArray list = root.optJSONArray("list");
                        // A missing list adds no rows, though page 1 has still cleared the old
                        // ones.
                        for (int i = 0; list != null && i < list.length(); i++) {
                            JSONObject item = list.optJSONObject(i);
                            Map<String, String> row = new ArrayMap<>(2);
                            row.put("title", item.optString("title"));
                            // For example, jinbi "50" and dateline D give "50", a space, the
                            // golden string, four spaces, then D.
                            row.put("detail", item.optString("jinbi") + " " + getString(R.string.golden)
                                    + "    " + item.optString("dateline"));
                            records.add(row);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppManager.getInstance().getHttpClient().cancel(requestTag);
    }
}
