/*
 * Shows the comments of one note as a paged list, where pulling down reloads page 1 and reaching
 * the last row loads the next page. onCreate reads the note id and type from the arguments, and
 * onViewCreated finds the list. onActivityCreated then sets up the list and adapter and starts the
 * first load through onRefresh. Every request carries the lastRequestTime key so that onStop can
 * cancel it, and a sequence number discards replies that have been overtaken. Taps on a reply
 * button or a row pass a bundle with "commentary_id" and "commentary_username" to viewListener; a
 * row tap without a session opens the login screen instead.
 */
package com.renlerio.lol.ui.global;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.lib.basic.http.XSHttpClient;
import com.lib.support.pulltorefresh.PullToRefreshBase;
import com.lib.support.pulltorefresh.PullToRefreshBase.Mode;
import com.lib.support.pulltorefresh.PullToRefreshBase.OnLastItemVisibleListener;
import com.lib.support.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.bean.Commentary;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.CommentaryListUICallBack;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.listener.OnViewListener;
import com.renlerio.lol.ui.more.LoginMainActivity;
import com.renlerio.lol.utils.UrlUtils;

import java.util.List;
import java.util.Map;

public class CommentaryListFragment extends BaseFragment implements
        OnItemClickListener, OnLastItemVisibleListener,
        OnRefreshListener, OnViewListener {
    Activity activity;
    CommentaryListAdapter adapter;
    /**
     * Receives the reply bundles from onViewClick and onItemClick; when it is null, those taps
     * only reach itemClickListener or do nothing.
     */
    public OnViewListener viewListener;
    PullToRefreshListView pullListView;
    /**
     * Set once in onActivityCreated from elapsedRealtime and passed with every request and to
     * cancel in onStop, so it works as the key for this fragment's requests.
     */
    long lastRequestTime;
    /**
     * One-based page placed in the URL: onRefresh resets it to 1, onLastItemVisible raises it, and
     * the callback steps it back when a later page comes back empty.
     */
    public int page = 1;
    ListView listView;
    XSHttpClient httpClient;
    public OnItemClickListener itemClickListener;

    String noteId;
    private int type;
    /**
     * True from sending a request until its current reply arrives; onLastItemVisible checks it so
     * that repeated bottom events cannot raise page several times for one load.
     */
    private boolean loading;
    /**
     * Raised for each request and captured in its callback, so only the newest reply is applied.
     * Example: page 2 is sent as seq 2 and a pull-to-refresh sends seq 3; when seq 2 answers it is
     * ignored and loading stays true until seq 3 answers.
     */
    private int requestSeq;

    public final void loadComments() {
        // When detached, nothing is sent and loading is left as it was.
        if (getActivity() != null) {
            UserManager um = UserManager.getInstance(getActivity()
                    .getApplicationContext());
            String userid = um.getSid();

            // A new map for each call; the common params are copied into it before recycleParams
            // returns commonParams, so the request keeps its own entries.
            Map<String, String> params = new ArrayMap<String, String>(
                    6);
            Map<String, String> commonParams = UrlUtils
                    .getCommonParams();
            params.putAll(commonParams);
            // The sid is sent only when a session exists, so anonymous users can still read
            // comments.
            if (!TextUtils.isEmpty(userid)) {
                params.put("sid", userid);
            }
            // The progress dialog shows only for the first page; appended pages load without it.
            if (page == 1) {
                showProgress(getResources().getString(R.string.loading));
            }
            String url = GlobleVar.buildUrl("Comment/article_comment_list/" + "style/2/id/" + noteId + "/p/" + page);
            // Captured because page can change before the reply arrives (a refresh or a step
            // back); the captured value decides between replace and append.
            final int requestPage = page;
            final int seq = ++requestSeq;
            loading = true;
            httpClient.request(url, params, lastRequestTime,
                    new CommentaryListUICallBack() {
                        @Override
                        public void onResult(List<Commentary> commentaries) {
                            // A superseded reply leaves loading, the refresh header and the
                            // progress dialog to the newer request.
                            if (seq != requestSeq) {
                                return;
                            }
                            loading = false;
                            pullListView.onRefreshComplete();
                            dismissProgress();
                            // A null result keeps the current items.
                            if (commentaries != null) {
                                if (requestPage == 1) {
                                    adapter.setData(commentaries);
                                } else {
                                    adapter.addData(commentaries);
                                }
                            }
                            // A later page that brings nothing steps page back, so the next load
                            // asks for it again.
                            if (requestPage > 1 && (commentaries == null || commentaries.isEmpty())) {
                                page--;
                            }
                        }
                    });
            // Runs right after the request call, once params already holds copies of the common
            // entries.
            UrlUtils.recycleParams(commonParams);
        }

    }

    @Override
    public final void onViewClick(View v, int pos, Bundle bundle) {
        // Only the reply text view is handled; taps on any other id are ignored.
        switch (v.getId()) {
            case R.id.commentary_reply_tv:
                int commentId = 0;
                // The comment id and user name come from view tags; a missing or wrongly typed tag
                // leaves 0 or null, and nothing is sent.
                Object tag = v.getTag(R.id.view_tag);
                if (tag != null && tag instanceof Integer) {
                    commentId = (Integer) tag;
                }
                String replyUserName = null;
                tag = v.getTag(R.id.view_tag_0);
                if (tag != null && tag instanceof String) {
                    replyUserName = (String) tag;
                }
                if (commentId > 0 && !TextUtils.isEmpty(replyUserName)) {
                    Bundle bd = new Bundle();
                    bd.putInt("commentary_id", commentId);
                    bd.putString("commentary_username",
                            replyUserName);
                    if (viewListener != null) {
                        // A null view and position -1 are passed, while row taps pass the real
                        // position, so the listener can tell the two sources apart.
                        viewListener.onViewClick(null, -1, bd);
                    }
                }

        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only pull-from-start is enabled; further pages come from the last-item listener, not a
        // pull from the end.
        pullListView.setMode(Mode.PULL_FROM_START);
        pullListView.setOnRefreshListener(this);
        pullListView.setOnLastItemVisibleListener(this);

        listView = pullListView.getRefreshableView();

        listView.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
        listView.setScrollingCacheEnabled(false);

        listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        listView.setSelector(getResources().getDrawable(
                R.drawable.g_blue_drawable));
        listView.setScrollbarFadingEnabled(true);
        listView.setOnItemClickListener(this);
        int padding = getResources().getDimensionPixelSize(R.dimen.pitch2);
        // Horizontal padding is twice the pitch2 dimension on each side, with no vertical padding.
        listView.setPadding(padding * 2, 0, padding * 2, 0);

        // The client must be set before onRefresh below, because loadComments uses it.
        httpClient = AppManager.getInstance().getHttpClient();
        lastRequestTime = SystemClock.elapsedRealtime();
        adapter = new CommentaryListAdapter(getActivity(), null);
        adapter.commentaryType = type;
        // With this fragment as listener, reply taps inside rows come back to onViewClick.
        adapter.listener = this;
        adapter.noteId = noteId;
        listView.setAdapter(adapter);
        // The first load goes through onRefresh so that page is 1 and the progress dialog shows.
        onRefresh(pullListView);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        if (arg != null) {
            // Without arguments, noteId stays null and type stays 0.
            noteId = arg.getString("note_id");
            type = arg.getInt("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.g_ptr_listview, container,
                false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Asking the parent for the item keeps the position lookup in line with the list's
        // adapter.
        Object item = parent.getItemAtPosition(position);
        if (item != null && item instanceof Commentary) {
            Commentary commentary = (Commentary) item;
            UserManager um = UserManager.getInstance(getActivity().getApplicationContext());
            String userid = um.getSid();
            // Without a session, a toast is shown and login opens; the return also skips
            // itemClickListener.
            if (TextUtils.isEmpty(userid)) {
                String msg = getResources().getString(R.string.toast_prompt_to_login);
                AppManager.getInstance().showToast(msg);
                Intent intent = new Intent(getActivity(), LoginMainActivity.class);
                startActivity(intent);
                return;
            } else {
                if (viewListener != null) {
                    Bundle bd = new Bundle();
                    bd.putInt("commentary_id", commentary.commentId);
                    bd.putString("commentary_username", commentary.userName);
                    viewListener.onViewClick(null, position, bd);
                }
            }
        }
        // Called for rows that are not Commentary items and after a reply bundle has been sent.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(parent, v, position, id);
        }
    }

    @Override
    public void onLastItemVisible() {
        if (loading) {
            return;
        }
        // Raised before loading; if that page comes back empty, the callback lowers it again.
        page++;
        loadComments();

    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Restarting at page 1 also supersedes any load in flight through requestSeq.
        page = 1;
        loadComments();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels the outstanding requests made under this fragment's key.
        httpClient.cancel(lastRequestTime);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before onActivityCreated, which configures pullListView.
        pullListView = (PullToRefreshListView) view
                .findViewById(R.id.g_ptr_listview);
    }
}
