/*
 * Shows video columns as a three-column grid of titles. A favourites row always comes first,
 * followed by one row per category in the shared AppManager.videoCache list. When that list is
 * empty, the categories are fetched from the server, parsed into NewsTitle items, stored in the
 * cache and shown. The request carries a tag so that onStop can cancel it. Clearing the adapter in
 * onDestroyView lets a late response see that the view is gone and return without drawing. A tap
 * opens VideosListActivity with either the favourites type or the column's catid.
 */
package com.renlerio.lol.ui.video;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lib.basic.http.GsonObjectUICallback;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.bean.NewsTitle;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.utils.UrlUtils;

import java.util.List;

/**
 * The video columns: the favourites first, then the server's video categories (kept in
 * AppManager.videoCache while the video home is open). A tap opens that column's video list.
 */
public class MoviceColumnFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    GridView gridView;
    ArrayAdapter<String> adapter;
    /**
     * The tag stays null when the columns come from the cache, since no request is made then.
     */
    String requestTag;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        gridView = new GridView(inflater.getContext());
        gridView.setNumColumns(3);
        gridView.setOnItemClickListener(this);
        return gridView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is rebuilt whenever the view is, because onDestroyView drops it.
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        gridView.setAdapter(adapter);
        // The cache outlives this fragment, so returning to it reuses the fetched categories
        // without a new request.
        List<NewsTitle> columns = columns();
        if (columns.isEmpty()) {
            loadColumns();
        } else {
            showColumns();
        }
    }

    /**
     * Returns the cache list itself rather than a copy, so the clear and add calls in loadColumns
     * change what every reader of videoCache sees.
     */
    @SuppressWarnings("unchecked")
    static List<NewsTitle> columns() {
        return (List) AppManager.getInstance().videoCache;
    }

    private void loadColumns() {
        showProgress(getString(R.string.loading));
        // Appending the uptime makes each load's tag unique, for example "video_columns123456", so
        // cancel in onStop reaches only this request.
        requestTag = "video_columns" + SystemClock.elapsedRealtime();
        String url = UrlUtils.buildClientUrl("Portal/p_cat_list/cat/video", true);
        AppManager.getInstance().getHttpClient().request(url, null, requestTag, new GsonObjectUICallback() {
            @Override
            public void onResult(JsonObject result) {
                dismissProgress();
                JsonElement children = result == null ? null : result.get("children");
                // A null adapter means the view has been destroyed; the progress dialog is still
                // dismissed before this check.
                if (adapter == null) {
                    return;
                }
                // A null result or a missing or non-array "children" shows the network error and
                // leaves the cache untouched.
                if (children == null || !children.isJsonArray()) {
                    showToast(getString(R.string.error_not_net));
                    return;
                }
                List<NewsTitle> columns = columns();
                // Clearing first keeps a repeated load from appending the categories a second
                // time.
                columns.clear();
                for (JsonElement element : (JsonArray) children) {
                    JsonObject item = element.getAsJsonObject();
                    NewsTitle column = new NewsTitle();
                    column.titleName = item.get("name").getAsString();
                    column.id = item.get("id").getAsString();
                    columns.add(column);
                }
                showColumns();
            }
        });
    }

    private void showColumns() {
        // The row index equals the cache index plus one. With cached columns [A, B], the rows are
        // [favourites, A, B].
        adapter.clear();
        adapter.add("我收藏的视频");
        for (NewsTitle column : columns()) {
            adapter.add(column.titleName);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), VideosListActivity.class);
        intent.putExtra("title", adapter.getItem(position));
        if (position == 0) {
            // VideoListFragment's type 2 lists the favourites kept on the device.
            intent.putExtra("type", 2);
        } else {
            // With the rows [favourites, A, B], tapping position 2 reads columns().get(1), which
            // is B, and passes B's id as catid.
            NewsTitle column = columns().get(position - 1);
            intent.putExtra("catid", column.id);
        }
        startActivity(intent);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The cancel is skipped when no request was ever made.
        if (!TextUtils.isEmpty(requestTag)) {
            AppManager.getInstance().getHttpClient().cancel(requestTag);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter = null;
    }
}
