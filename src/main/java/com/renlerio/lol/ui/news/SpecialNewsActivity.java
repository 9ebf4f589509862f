/*
 * Shows the articles of one special topic in a pull-to-refresh list. onCreate wires the list,
 * reads the topic id from the "specialID" extra, and calls onRefresh itself for the first load.
 * onRefresh requests the topic JSON, sets the title bar from its "title", and fills a NewsAdapter
 * from its "article" array. The adapter is created once and refilled on later refreshes. Requests
 * carry a fixed tag so onStop can cancel them, and a tapped row's item is handed to ParseXSObj.
 */
package com.renlerio.lol.ui.news;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.lib.basic.http.JSONObjectUICallback;
import com.lib.basic.http.XSHttpClient;
import com.lib.support.pulltorefresh.PullToRefreshBase;
import com.lib.support.pulltorefresh.PullToRefreshBase.Mode;
import com.lib.support.pulltorefresh.PullToRefreshBase.OnLastItemVisibleListener;
import com.lib.support.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.ParseXSObj;
import com.renlerio.lol.ui.common.GlobleVar;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialNewsActivity extends BaseActivity implements
        OnScrollListener, OnItemClickListener,
        OnLastItemVisibleListener,
        OnRefreshListener<ListView> {
    private String specialId;
    /**
     * Every request from this screen uses this fixed tag, so one cancel in onStop covers any
     * pending request.
     */
    private String requestTag = "SpecialNewsActivity";
    private ImageLoader imageLoader3;
    PullToRefreshListView pullToRefreshView;
    ListView listView;
    XSHttpClient httpClient;
    NewsAdapter adapter;
    private ParseXSObj parser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(R.layout.g_ptr_listview, 0, 0, false);
        setTitleBarButtons("back", "专题", null);
        pullToRefreshView = (PullToRefreshListView) findViewById(R.id.g_ptr_listview);
        // Only a pull from the top triggers a refresh, and onLastItemVisible has an empty body, so
        // there is no loading of further pages.
        pullToRefreshView.setMode(Mode.PULL_FROM_START);
        pullToRefreshView.setOnRefreshListener(this);
        pullToRefreshView.setOnLastItemVisibleListener(this);
        listView = pullToRefreshView.getRefreshableView();
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        specialId = getIntent().getStringExtra("specialID");
        imageLoader3 = ImageLoader.getInstance();
        httpClient = AppManager.getInstance().getHttpClient();
        // The first load runs through the refresh handler directly rather than through a user
        // pull.
        onRefresh(pullToRefreshView);

    }

    @Override
    protected void onStart() {
        pullToRefreshView.demo();
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Cancels any pending request by its tag and stops the image loader when the screen leaves
        // view.
        httpClient.cancel(requestTag);
        imageLoader3.stop();
        super.onStop();
    }

    @Override
    public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
        String rurl = null;
        // With an empty or missing id nothing is requested, and onRefreshComplete is not called.
        if (!TextUtils.isEmpty(specialId)) {
            rurl = GlobleVar.buildUrl("Portal/p_detail_spec/id/" + specialId);
            httpClient.request(rurl, null, requestTag, new JSONObjectUICallback() {
                @Override
                public final void onResult(JSONObject result) {
                    // The indicator is completed before the null check, so a null result still
                    // ends the pull.
                    pullToRefreshView.onRefreshComplete();
                    if (result != null) {
                        // The title falls back to 专题 when the response has no "title".
                        setTitleBarButtons("back", result.optString("title", "专题"), null);
                        // optJSONArray gives null when "article" is missing or is not an array,
                        // and that null is passed to the adapter unchanged.
                        JSONArray infoArray = result.optJSONArray("article");
                        if (adapter == null) {
                            adapter = new NewsAdapter(SpecialNewsActivity.this,
                                    infoArray);
                        } else {
                            adapter.setData(infoArray);
                        }
                        // The adapter is attached only once, and later refreshes reuse that same
                        // instance.
                        if (listView.getAdapter() == null) {
                            listView.setAdapter(adapter);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onLastItemVisible() {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The parser is created on the first tap and reused after that.
        if (parser == null) {
            parser = new ParseXSObj(this);
        }
        // The position counts the pull-to-refresh header rows.
        parser.parse(adapter.getItem(position - listView.getHeaderViewsCount()));
    }

}
