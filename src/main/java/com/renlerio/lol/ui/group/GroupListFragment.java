/*
 * Shows one kind of group list, chosen by the "type" argument, in a swipe-to-refresh RecyclerView
 * backed by GroupListCommonAdapter. The lifecycle fixes the order: onAttach stores the context,
 * onCreate reads the arguments, onViewCreated finds the views, and onActivityCreated builds the
 * adapter and loads the first page. loadData picks an endpoint for the list type and attaches
 * either a paged list callback or the home callback, and each one writes into adapter.items. page
 * is 1-based: refresh and reload reset it, and scrolling raises it only for a game's groups. Join
 * and leave taps reported through onCallBack go over OkHttp. List requests carry requestTag and
 * are cancelled in onDestroyView.
 */
package com.renlerio.lol.ui.group;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lib.basic.bean.DataObject;
import com.lib.basic.http.XSHttpClient;
import com.lib.basic.http.XSRequest;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.bean.GroupInfo;
import com.renlerio.lol.bean.NetResult;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.GroupHomeCallback;
import com.renlerio.lol.request.GroupListUICallback;
import com.renlerio.lol.request.NetResultCalback;
import com.renlerio.lol.ui.listener.AdapterScrollCallback;
import com.renlerio.lol.ui.listener.CallBackListener;
import com.renlerio.lol.ui.more.LoginMainActivity;
import com.renlerio.lol.utils.DividerItemDecoration;
import com.renlerio.lol.utils.UrlUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GroupListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, CallBackListener {

    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    GroupListCommonAdapter adapter;
    /**
     * Used only for join and leave in onCallBack; list requests go through httpClient.
     */
    OkHttpClient okHttpClient;
    XSHttpClient httpClient;
    /**
     * The last join button pressed, disabled until its response comes back.
     */
    View joinButton;
    int padding;
    Context context;
    String requestTag;
    int listType = R.id.group_home;
    String uid, keyword;
    /**
     * 1-based page of the game-sorted list; 1 also means the response replaces the current rows
     * instead of adding to them.
     */
    int page = 1;
    String gameId;

    private GroupListUICallback createListCallback() {
        // Captures the page this request asks for, since page may change before the response
        // arrives.
        final int requestPage = page;
        return new GroupListUICallback() {

            @Override
            public void onResult(List<GroupInfo> list) {
                // A later page that answers after a refresh belongs to the old list.
                if (requestPage > page) {
                    return;
                }
                dismissProgress();
                refreshLayout.setRefreshing(false);
                if (list != null) {
                    if (!list.isEmpty()) {
                        List<Object> temp = new ArrayList<>(list.size());
                        temp.addAll(list);
                        // Page 1 replaces the rows; page 2 onward is appended after the rows
                        // already shown.
                        if (requestPage == 1) {
                            adapter.items.clear();
                        }
                        adapter.items.addAll(temp);
                        adapter.notifyDataSetChanged();
                        list.clear();
                    } else {
                        // An empty page keeps the current rows and leaves page as it is.
                        showToast(getString(R.string.empty_data));
                    }
                } else {
                    // A failed page is asked for again on the next load-more.
                    if (requestPage > 1) {
                        page--;
                    }
                    showToast(getString(R.string.error_happen));
                }
                // Runs for success, empty and failure alike, so paging is never left marked as
                // loading.
                adapter.finishLoading();
            }
        };
    }

    private GroupHomeCallback createHomeCallback() {
        // The home response maps each section title to its groups; the map is flattened into a
        // title row followed by that section's groups, in map order.
        return new GroupHomeCallback() {

            @Override
            public void onResult(ArrayMap<String, List<GroupInfo>> map) {
                if (map != null && !map.isEmpty()) {
                    List<Object> data = new LinkedList<>();
                    for (Map.Entry<String, List<GroupInfo>> entry : map.entrySet()) {
                        // A section title row, of the kind GroupListCommonAdapter draws.
                        DataObject temp = new DataObject();
                        temp.viewType = R.id.title_tv;
                        temp.text = entry.getKey();
                        data.add(temp);
                        data.addAll(entry.getValue());
                    }
                    // Home data always arrives with page 1, so it replaces the rows.
                    if (page == 1) {
                        adapter.items.clear();
                    }
                    adapter.items.addAll(data);
                    adapter.notifyDataSetChanged();
                }
                // Only stops the spinner; a null or empty map leaves the current rows in place.
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                adapter.finishLoading();
            }
        };
    }

    void loadData() {
        UserManager userManager = UserManager.getInstance(context.getApplicationContext());
        String sid = userManager.getSid();
        // Common parameters plus sid when logged in; a guest's request carries no sid.
        ArrayMap<String, String> map = new ArrayMap<>(3);
        map.putAll(UrlUtils.getCommonParams());
        if (!TextUtils.isEmpty(sid)) {
            map.put("sid", sid);
        }

        XSRequest req = new XSRequest();
        // Shared by every list request of this fragment so onDestroyView can cancel them.
        req.tag = requestTag;
        String url;
        switch (listType) {
            case R.id.group_about_user: // 用户的群组
                if (!TextUtils.isEmpty(uid)) {
                    map.put("uid", uid);
                }
                req.callback = createListCallback();
                req.url = UrlUtils.buildSdkUrlWithParams("forum_quan_user?", map);
                break;
            case R.id.search_group:
                // With no keyword argument, the search sends "lol" as its keyword; both branches
                // use the same endpoint.
                if (!TextUtils.isEmpty(keyword)) {
                    map.put("keyword", keyword);
                    url = UrlUtils.buildSdkUrlWithParams("forum_quan_user?", map);
                } else {
                    map.put("keyword", "lol");
                    url = UrlUtils.buildSdkUrlWithParams("forum_quan_user?", map);
                }
                req.callback = createListCallback();
                req.url = url;
                break;
            case R.id.group_sort_content: //按游戏分类查群组
                // The default is stored in gameId, so later pages ask for the same game.
                if (TextUtils.isEmpty(gameId)) {
                    gameId = "lol";
                }
                map.put("gameid", gameId);
                // The page goes into the path: page 3 builds "forum_quan_list/3?".
                url = UrlUtils.buildSdkUrlWithParams("forum_quan_list/" + page + "?", map);
                req.callback = createListCallback();
                req.url = url;
                break;
            case R.id.group_home:
            // Any list type not matched above loads the home sections.
            default:
                req.callback = createHomeCallback();
                req.url = UrlUtils.buildSdkUrlWithParams("forum_quan_index?", map);
                break;
        }
        httpClient.execute(req);
    }

    public void onActivityCreated(Bundle savedInst) {
        super.onActivityCreated(savedInst);
        okHttpClient = AppManager.getInstance().getOkHttpClient();
        httpClient = AppManager.getInstance().getHttpClient();
        // Milliseconds since boot as text, one tag for this fragment's requests.
        requestTag = "" + SystemClock.elapsedRealtime();
        LinearLayoutManager lm = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(lm);
        adapter = new GroupListCommonAdapter(context);
        recyclerView.setAdapter(adapter);
        reload();
        // Assigned after reload(), so the first bind can still trigger paging. Only a game's groups
        // are asked for by page; the other lists come whole in one request and never page.
        adapter.scrollCallback = new AdapterScrollCallback(2) {

            @Override
            public void onLoadMore(int scrollType) {
                // Other list types ignore load-more because their data never pages.
                if (listType == R.id.group_sort_content) {
                    page++;
                    loadData();
                }
            }
        };
    }

    @Override
    public void onAttach(Context c) {
        super.onAttach(c);
        // Stored before onCreate and onActivityCreated, which both need it for loadData and the
        // adapter.
        context = c;
    }


    public void onCreate(Bundle savedInst) {
        super.onCreate(savedInst);
        // Arguments come from GroupMainActivity: the list type plus every extra of its intent.
        Bundle bundle = getArguments();
        if (bundle != null) {
            readArguments(bundle);
        }
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_swiperefresh_recycleview, container, false);
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending list responses so they don't touch the views of a destroyed view
        // hierarchy.
        httpClient.cancel(requestTag);
    }

    @Override
    public void onCallBack(View v, Bundle bundle) {
        switch (v.getId()) {
            // The bundle supplies group_id, index (-1 when absent) and action ("quit" to leave).
            case R.id.view_group_item_join_btn:
                final String groupId = bundle.getString("group_id");
                final int pos = bundle.getInt("index", -1);
                // Disabled until the response arrives, or until the login redirect, so repeated
                // taps don't send the request twice.
                v.setEnabled(false);
                joinButton = v;
                String type = bundle.getString("action");
                UserManager userManager = UserManager.getInstance(context.getApplicationContext());
                String sid = userManager.getSid();
                // A missing sid means not logged in: open login, show a prompt and re-enable the
                // button.
                if (TextUtils.isEmpty(sid)) {
                    Intent intent = new Intent(context, LoginMainActivity.class);
                    startActivity(intent);
                    String str = getResources().getString(R.string.toast_prompt_to_login);
                    AppManager.getInstance().showToast(str);
                    v.setEnabled(true);
                    return;
                }
                ArrayMap<String, String> map = new ArrayMap<>(3);
                // Only qid and sid are sent here, without the common parameters.
                map.put("qid", groupId);
                map.put("sid", sid);
                String url = UrlUtils.buildSdkUrlWithParams("forum_quan_join?", map);
                // action must be non-null because equals is called on it.
                if (type.equals("quit")) {
                    url = UrlUtils.buildSdkUrlWithParams("forum_quan_leave?", map);
                }
                // Tagged with requestTag like the list requests.
                Request request = new Request.Builder().url(url).tag(requestTag).build();

                Call call = okHttpClient.newCall(request);
                call.enqueue(new NetResultCalback() {

                    @Override
                    public void onResult(Object jobject) {
                        NetResult result = (NetResult) jobject;
                        // Re-enables the last button pressed, held in the field.
                        if (joinButton != null) {
                            joinButton.setEnabled(true);
                        }
                        if (result != null) {
                            showToast(result.msg);
                            if (result.statue == 1) {
                                // The index is checked against the current rows, so the default -1
                                // or a stale index changes nothing.
                                if (pos >= 0 && pos < adapter.items.size()) {
                                    Object item = adapter.items.get(pos);
                                    if (item != null && item instanceof GroupInfo) {
                                        GroupInfo info = (GroupInfo) item;
                                        if (info.isMember()) {
                                            info.status = -1;
                                        } else {
                                            info.status = 2;
                                        }
                                        adapter.notifyItemChanged(pos);
                                    }
                                }
                            }
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A swipe restarts at page 1, so the response replaces all rows.
        page = 1;
        loadData();
    }

    /**
     * Public entry for the same first-page load; onActivityCreated calls it once.
     */
    public final void reload() {
        page = 1;
        loadData();
    }

    public final void readArguments(Bundle bundle) {
        // Missing keys give null, and a missing type falls back to the home list.
        listType = bundle.getInt("type", R.id.group_home);
        uid = bundle.getString("uid");
        keyword = bundle.getString("key");
        gameId = bundle.getString("gameid");
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before onActivityCreated, so recyclerView and refreshLayout exist by the time the
        // first load starts.
        recyclerView = (RecyclerView) view.findViewById(R.id.base_swipe_recycleview);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.base_swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        padding = getResources().getDimensionPixelSize(R.dimen.pitch2);
        // One spacing unit of padding on the left and right; none on top or bottom.
        refreshLayout.setPadding(padding, 0, padding, 0);
        Drawable div = getResources().getDrawable(R.drawable.line_transparent);
        recyclerView.addItemDecoration(new DividerItemDecoration(LinearLayoutManager.VERTICAL, div));
    }

}
