/*
 * Pages story notes from forum_story_list into a RecyclerView. onActivityCreated sets up the
 * adapter and loads page 1 through onRefresh. A swipe resets page to 1, and the adapter's scroll
 * callback raises page and loads again. Both go through loadStories, whose callback replaces the
 * list on page 1, appends on later pages and steps page back when a later page fails. page, the
 * adapter's notes and scrollCallback.loading are shared between the load triggers and the
 * callbacks.
 */
package com.renlerio.lol.ui.story;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.lib.basic.bean.ResData;
import com.lib.basic.http.XSHttpClient;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.bean.XSNote;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.XSNoteListUICallback;
import com.renlerio.lol.ui.listener.AdapterScrollCallback;
import com.renlerio.lol.utils.UrlUtils;

import java.util.List;
import java.util.Map;

/**
 * Pages of stories: all stories, or the user's own for type story_list_my. Swipe refreshes and
 * the rows near the end load the next page.
 */
public class StoryListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    StoryListAdapter adapter;
    XSHttpClient httpClient;
    String requestTag;
    /**
     * A view id from the arguments; story_list_my adds the logged-in uid to the request, and any
     * other value lists all stories.
     */
    int type;
    /**
     * The page last requested, starting at 1.
     */
    int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_swiperefresh_recycleview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.base_swipe_recycleview);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.base_swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        httpClient = AppManager.getInstance().getHttpClient();
        requestTag = "StoryListFragment" + SystemClock.elapsedRealtime();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new StoryListAdapter(getActivity());
        // Gives the adapter's image loads this fragment's lifecycle.
        adapter.uiHandler.requestManager = Glide.with(this);
        adapter.scrollCallback = new AdapterScrollCallback(3) {
            @Override
            public void onLoadMore(int tag) {
                // Moves to the next page before loading; a failure moves it back.
                page++;
                loadStories();
            }
        };
        recyclerView.setAdapter(adapter);
        // The first load goes through onRefresh, so it starts at page 1.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadStories();
    }

    final void loadStories() {
        // The spinner shows for load-more as well as for a swipe.
        refreshLayout.setRefreshing(true);
        Map<String, String> params = UrlUtils.getCommonParams();
        if (type == R.id.story_list_my) {
            params.put("uid", UserManager.getInstance(getActivity().getApplicationContext()).getUid());
        }
        XSNoteListUICallback callback = new XSNoteListUICallback() {
            @Override
            public void onResult(ResData<List<XSNote>> result) {
                if (viewDestroyed) {
                    return;
                }
                refreshLayout.setRefreshing(false);
                // A failed later page undoes the increment, so the next load-more asks for the
                // same page again: a failed page 3 leaves page at 2, and the next load requests 3.
                // Page 1 never drops below 1.
                if ((result == null || !result.isSuccess()) && page > 1) {
                    page--;
                }
                if (result == null) {
                    showToast(getString(R.string.error_happen));
                } else if (!result.isSuccess()) {
                    showToast(result.msg + "");
                } else {
                    // Page 1 replaces the list, so a refresh drops rows from earlier pages; later
                    // pages append.
                    if (page == 1) {
                        adapter.notes.clear();
                    }
                    if (result.data != null) {
                        adapter.notes.addAll(result.data);
                    }
                    adapter.notifyDataSetChanged();
                }
                // Cleared on every outcome except a destroyed view, so the scroll callback can
                // start the next load.
                adapter.scrollCallback.loading = false;
            }
        };
        callback.parseInBackground = true;
        // The page number is a path segment of the URL, for example forum_story_list/2.
        httpClient.request(UrlUtils.buildSdkUrl("forum_story_list/" + page), params, requestTag, callback);
        UrlUtils.recycleParams(params);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the requests under this fragment's tag once its view is gone.
        httpClient.cancel(requestTag);
    }
}
