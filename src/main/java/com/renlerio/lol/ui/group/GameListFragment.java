/*
 * Shows a pull-to-refresh list of games for a sort id, or a keyword search when created with the
 * search_game type, paging through the game_list endpoint. Arguments are read in onCreate.
 * onActivityCreated builds the adapter, makes this fragment the adapter's load-more and click
 * listener, and loads page 1. onRefresh goes back to page 1 and onLoadMore moves one page ahead;
 * both go through requestData, whose callback replaces or extends the adapter's list. In search
 * mode, game clicks are passed up to callBackListener.
 */
package com.renlerio.lol.ui.group;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lib.basic.http.XSHttpClient;
import com.lib.basic.listener.OnLoadMoreListener;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.bean.GameInfo;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.request.GameListUICallback;
import com.renlerio.lol.ui.listener.CallBackListener;
import com.renlerio.lol.utils.DividerItemDecoration;
import com.renlerio.lol.utils.UrlUtils;

import java.util.List;

public class GameListFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener, CallBackListener {

    String sortId;
    GameListAdapter adapter;
    int type;
    /**
     * Page of the latest request: 1 after a refresh, raised by each load-more and lowered again
     * when a later page fails.
     */
    int page = 1;
    String keyword;
    public CallBackListener callBackListener;

    Context context;
    XSHttpClient httpClient;
    /**
     * Shared by every request from this fragment so onDestroyView can cancel them together.
     */
    String requestTag;
    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    int spacing;
    LinearLayoutManager layoutManager;

    private void requestData() {
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        // Captured so the callback can tell which page it answers even after page has changed.
        final int requestPage = page;
        // The default list puts the sort id and page in the path, for example game_list/5/2? for
        // page 2 of sort 5; params is still empty at this point.
        String url = UrlUtils.buildSdkUrlWithParams("game_list/" + sortId + "/" + page + "?", params);
        switch (type) {
            case R.id.search_game:
                // A search without a keyword falls back to the sort id URL built above.
                if (!TextUtils.isEmpty(keyword)) {
                    params.put("keyword", keyword);
                    params.put("page", page + "");
                    url = UrlUtils.buildSdkUrlWithParams("game_list?", params);
                }
                break;
        }
        httpClient.request(url, null, requestTag, new GameListUICallback() {
            @Override
            public final void onResult(List<GameInfo> t) {
                // A later page that answers after a refresh belongs to the old list.
                if (requestPage > page) {
                    return;
                }
                refreshLayout.setRefreshing(false);
                // A null list counts as a failure, while an empty list leaves the current rows as
                // they are.
                if (t != null) {
                    if (!t.isEmpty()) {
                        // the first page replaces the list, later pages append
                        if (requestPage == 1) {
                            adapter.games.clear();
                        }
                        adapter.games.addAll(t);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    GameListFragment.this.showToast(GameListFragment.this.getString(R.string.error_happen));
                    // Undoes the advance from onLoadMore: a failed page 3 puts page back at 2, so
                    // the next scroll asks for page 3 again.
                    if (requestPage > 1) {
                        page--;
                    }
                }
                // Cleared in every case so later scrolling can ask again. After an empty page, page
                // stays advanced.
                adapter.loading = false;
            }
        });
    }

    @Override
    public final void onLoadMore() {
        // page advances before the request and is rolled back if the request fails.
        page += 1;
        requestData();
    }

    /**
     * Reads sortId, type and key. It also passes the type to the adapter when one already exists,
     * as it does when this is called after onActivityCreated.
     */
    public final void parseArguments(Bundle b) {
        if (b != null) {
            sortId = b.getString("sortId");
            type = b.getInt("type");
            keyword = b.getString("key");
            if (adapter != null) {
                adapter.type = type;
            }
        }
    }

    @Override
    public final void onCallBack(View v, Bundle b) {
        switch (v.getId()) {
            case R.id.view_game_info_item:
                // Only the search dialog forwards game picks; in the plain list, the adapter's own
                // click handling is all that happens.
                if (type == R.id.search_game) {
                    if (callBackListener != null) {
                        callBackListener.onCallBack(v, b);
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Depends on recyclerView and refreshLayout from onViewCreated, which runs first.
        spacing = getResources().getDimensionPixelSize(R.dimen.pitch2);
        layoutManager = new LinearLayoutManager(context);
        DividerItemDecoration divider = new DividerItemDecoration(context);
        divider.setSpacing(-1, spacing);
        recyclerView.addItemDecoration(divider);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GameListAdapter(context);
        recyclerView.setAdapter(adapter);
        adapter.loadMoreListener = this;
        adapter.callBackListener = this;
        adapter.type = type;

        httpClient = AppManager.getInstance().getHttpClient();
        requestTag = "" + SystemClock.elapsedRealtime();
        onRefresh();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseArguments(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_swiperefresh_recycleview, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 取消该fragment的所有请求
        httpClient.cancel(requestTag);
    }

    @Override
    public void onRefresh() {
        // Scrolls to the top and shows the spinner before going back to page 1. The page check in
        // the callback then drops a late answer for an older, higher page.
        recyclerView.smoothScrollToPosition(0);
        refreshLayout.setRefreshing(true);
        page = 1;
        requestData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.base_swipe_refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.base_swipe_recycleview);
        refreshLayout.setOnRefreshListener(this);
    }
}
