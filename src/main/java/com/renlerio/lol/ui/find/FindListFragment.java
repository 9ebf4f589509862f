/*
 * Pages through game_faxian_list into a two-line SimpleAdapter backed by items. Each row is a map
 * with id, title and detail. page is shared between the triggers and the reply: pull-to-refresh
 * resets it to 1, and reaching the last item increments it before loadList runs. The reply clears
 * items only for page 1 and appends otherwise, and a failed reply steps page back so the next
 * attempt asks for the same page again. onScroll reports the scroll direction by comparing the
 * first visible position with the one from the previous callback.
 */
package com.renlerio.lol.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lib.basic.http.JSONObjectUICallback;
import com.lib.basic.listener.ScrollListener;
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
 * A paged list of discovered apps from game_faxian_list: argument "type" is last, hot, friend,
 * fav, user (with "uid") or tag (with "tag"). A tap opens the item; scrolling down or up goes to
 * scrollListener as direction 0 or 1.
 */
public class FindListFragment extends BasePTRListFragment implements AbsListView.OnScrollListener {
    /**
     * Optional. While it is null, no direction is reported.
     */
    public ScrollListener scrollListener;
    final List<Map<String, String>> items = new ArrayList<Map<String, String>>();
    SimpleAdapter adapter;
    String type, uid, tag;
    String requestTag;
    /**
     * Pages start at 1 and are sent as "p".
     */
    int page = 1;
    /**
     * Starts at 0, the top of the list.
     */
    int lastFirstItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            type = args.getString("type");
            uid = args.getString("uid");
            tag = args.getString("tag");
        }
        // The type plus hashCode keep each instance's requests apart for cancel.
        requestTag = "FindListFragment" + type + hashCode();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new SimpleAdapter(getActivity(), items, android.R.layout.simple_list_item_2,
                new String[]{"title", "detail"}, new int[]{android.R.id.text1, android.R.id.text2});
        listView.setAdapter(adapter);
        refreshListView.setOnScrollListener(this);
        refreshData();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        loadList();
    }

    @Override
    public void onLastItemVisible() {
        // The page is advanced before the request, and a failed reply undoes it.
        page++;
        loadList();
    }

    final void loadList() {
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.putAll(UrlUtils.getCommonParams());
        // An empty type, uid or tag is left out of the request entirely.
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
        }
        if (!TextUtils.isEmpty(tag)) {
            params.put("tag", tag);
        }
        params.put("p", String.valueOf(page));
        AppManager.getInstance().getHttpClient().request(UrlUtils.buildSdkUrl("game_faxian_list?"),
                params, requestTag, new JSONObjectUICallback() {
                    @Override
                    public void onResult(JSONObject result) {
                        if (viewDestroyed) {
                            return;
                        }
                        refreshListView.onRefreshComplete();
                        JSONObject root = result == null ? null : result.optJSONObject("root");
                        if (root == null) {
                            // On failure page 1 stays 1, and existing items are kept. For example,
                            // a failed page 3 steps back to 2, so the next last-item event asks
                            // for page 3 again.
                            if (page > 1) {
                                page--;
                            }
                            showToast(getString(R.string.error_happen));
                            return;
                        }
                        // Page 1 replaces the list and later pages append to it.
                        if (page == 1) {
                            items.clear();
                        }
                        JSONArray list = root.optJSONArray("list");
                        for (int i = 0; list != null && i < list.length(); i++) {
                            JSONObject item = list.optJSONObject(i);
                            Map<String, String> row = new ArrayMap<String, String>(3);
                            row.put("id", item.optString("id"));
                            row.put("title", item.optString("title"));
                            // The detail line joins fullname, username and time with four spaces
                            // between each.
                            row.put("detail", item.optString("fullname") + "    " + item.optString("username")
                                    + "    " + item.optString("time"));
                            items.add(row);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Only map rows open a detail. Any other item at that position is ignored.
        if (item instanceof Map) {
            Intent intent = new Intent(getActivity(), FindDetailActivity.class);
            // The id string is parsed into the int extra "note_id".
            intent.putExtra("note_id", Integer.parseInt(((Map<String, String>) item).get("id")));
            startActivity(intent);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Reports 0 when the first visible position grows and 1 when it shrinks, and nothing when
        // it is unchanged. For example, 4 to 6 gives 0 and 6 to 5 gives 1.
        if (scrollListener != null && firstVisibleItem != lastFirstItem) {
            scrollListener.onScrollDirection(firstVisibleItem > lastFirstItem ? 0 : 1);
        }
        // Updated on every callback, so each comparison is against the previous position only.
        lastFirstItem = firstVisibleItem;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any page request still pending under this fragment's tag.
        AppManager.getInstance().getHttpClient().cancel(requestTag);
    }
}
