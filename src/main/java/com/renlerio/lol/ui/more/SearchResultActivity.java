/*
 * Searches news, user accounts or forum notes by keyword and shows paged results in a
 * pull-to-refresh list. onRefresh resets page to 1, and loadSearchResults builds the URL from the
 * shared searchType, keyword and page fields, then its callback fills or creates the adapter for
 * the current type; reaching the last item increments page and loads again. Before any results,
 * the empty view shows saved keywords as a randomly styled cloud that a timer scrolls slowly, and
 * tapping one searches it. The radio group switches between account and note search, and item taps
 * open a news item, a user action dialog or a note detail.
 */
package com.renlerio.lol.ui.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lib.basic.http.JSONObjectUICallback;
import com.lib.basic.http.XSHttpClient;
import com.lib.support.pulltorefresh.PullToRefreshBase;
import com.lib.support.pulltorefresh.PullToRefreshBase.Mode;
import com.lib.support.pulltorefresh.PullToRefreshBase.OnLastItemVisibleListener;
import com.lib.support.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.lib.support.view.FlowLayout;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.ParseXSObj;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.adapter.UserFriendsAdapter;
import com.renlerio.lol.ui.bll.SearchType;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.easemob.EaseChatActivity;
import com.renlerio.lol.ui.news.NewsAdapter;
import com.renlerio.lol.ui.player.UserSpaceActivity;
import com.renlerio.lol.ui.xiu.ApplyActivity;
import com.renlerio.lol.ui.xiu.UserAboutActivity;
import com.renlerio.lol.ui.xiu.XiuAdapter;
import com.renlerio.lol.ui.xiu.xsnote.XSNoteDetailActivity;
import com.renlerio.support.view.FightInfoView.FightViewClickListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultActivity extends BaseActivity implements TextWatcher, OnItemClickListener,
        OnCheckedChangeListener, OnLastItemVisibleListener, OnRefreshListener<ListView>, FightViewClickListener {
    /**
     * Chosen search target, set from the "type" extra and changed only by the radio group; every
     * URL, result parse and item tap branches on it.
     */
    SearchType searchType;
    private RadioGroup typeGroup;
    private EditText keywordEdit;
    /**
     * Reused buffer for buildSearchUrl; it is created in onCreate before the first search, which
     * needs it.
     */
    private StringBuilder urlBuilder;
    /**
     * Current search term, set from the extra, the edit box or a tapped keyword, and read again by
     * every load, including later pages.
     */
    private String keyword;
    PullToRefreshListView refreshListView;
    ScrollView scrollView;
    ListView listView;
    Handler handler = new Handler();

    UserFriendsAdapter userAdapter;
    NewsAdapter newsAdapter;
    XiuAdapter forumAdapter;
    XSHttpClient httpClient;

    /**
     * 1-based result page; onRefresh resets it to 1 and onLastItemVisible increments it before
     * loading.
     */
    int page = 1;
    /**
     * userId holds the value of getSid and userName the value of getUid; the user dialog treats an
     * empty userId as not logged in.
     */
    String userId, userName;
    String loginPrompt;
    InputMethodManager inputMethodManager;
    /**
     * Order matters: the dialog's which index 0, 1 or 2 selects the three handled actions, and
     * index 3 has no case, so picking it only closes the dialog.
     */
    private String[] dialogItems = new String[]{"加好友", "访问Ta空间", "发短消息", "取消"};
    /**
     * Shared query map, cleared before each use in buildSearchUrl.
     */
    private ArrayMap<String, String> params = new ArrayMap<String, String>();
    private ParseXSObj xsObjParser;

    /**
     * Clears the shared builder, then builds the request for searchType. News URL-encodes the key
     * as UTF-8 and puts it and page in the path: key "ab" at page 2 gives
     * "Portal/p_search/word/ab/videotype/text/p/2" for GlobleVar.buildUrl, and if encoding fails
     * the raw key is used. Account sends only username, with no page; Note sends w and p. Any
     * other type returns an empty string.
     */
    private String buildSearchUrl(String originalKey) {
        urlBuilder.delete(0, urlBuilder.length());
        switch (searchType) {
            case News:
                String key = originalKey;
                try {
                    key = URLEncoder.encode(originalKey, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                urlBuilder.append(GlobleVar.buildUrl("Portal/p_search/word/" + key + "/videotype/text/p/" + page));
                break;
            case Account:
                params.clear();
                params.put("username", originalKey);
                urlBuilder.append(GlobleVar.buildUrl("user_find?", params));
                break;
            case Note:
                params.clear();
                params.put("w", originalKey);
                params.put("p", page + "");
                urlBuilder.append(GlobleVar.buildUrl("forum_search/?", params));
                break;
            default:
                break;
        }
        return urlBuilder + "";
    }

    private void loadSearchResults() {
        String url = buildSearchUrl(keyword);
        // Captures the page at request time, so the callback decides between reset and append by
        // the page it asked for, even if page has moved on since.
        final int requestPage = page;
        httpClient.request(url, null, tag,
                new JSONObjectUICallback() {
                    @Override
                    public final void onResult(JSONObject json) {
                        // Hides the soft keyboard from the focused view's window once a response
                        // arrives.
                        if (inputMethodManager.isActive()) {
                            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                                    .getWindowToken(), 0);
                        }
                        // A first-page response returns the list to its top, so new results are
                        // seen from the start.
                        if (requestPage == 1)
                            listView.setSelectionAfterHeaderView();
                        // Ends the refresh indicator started by onRefresh before any parsing, so
                        // it stops even on a null or malformed response.
                        refreshListView.onRefreshComplete();
                        if (json == null) {
                            showToast("数据异常，请稍后再试");
                        } else {
                            switch (searchType) {
                                case News:
                                    try {
                                        JSONArray array = json.getJSONArray("article");
                                        // An empty first page means no results, and an empty later
                                        // page means the previous page was the last; either way
                                        // the code below still runs with the empty array.
                                        if (array == null || array.length() == 0) {
                                            if (requestPage == 1)
                                                showToast("没有搜索结果，请重新输入");
                                            else
                                                showToast("这是最后的搜索结果了");
                                        }
                                        // The first response creates the adapter and attaches it
                                        // to the list; later responses replace the data on page 1
                                        // or append it on later pages.
                                        if (newsAdapter == null) {
                                            newsAdapter = new NewsAdapter(SearchResultActivity.this, array);
                                            newsAdapter.highlightRead = false;
                                            listView.setAdapter(newsAdapter);
                                        } else {
                                            if (requestPage == 1) {
                                                newsAdapter.setData(array);
                                                newsAdapter.notifyDataSetChanged();
                                            } else {
                                                newsAdapter.addData(array);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case Account:
                                    try {
                                        JSONObject root = json.getJSONObject("root");
                                        JSONArray array = root.getJSONArray("user");
                                        if (array == null || array.length() == 0) {
                                            if (requestPage == 1)
                                                showToast("没有搜索结果，请重新输入");
                                            else
                                                showToast("这是最后的搜索结果了");
                                        }
                                        // Each account response replaces the adapter's users
                                        // array, whichever page it is for.
                                        if (userAdapter == null) {
                                            userAdapter = new UserFriendsAdapter(SearchResultActivity.this, array);
                                            listView.setAdapter(userAdapter);
                                        } else {
                                            userAdapter.users = array;
                                            userAdapter.notifyDataSetChanged();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case Note:
                                    try {
                                        JSONObject root = json.getJSONObject("root");
                                        JSONArray array = root.getJSONArray("forum");
                                        if (array == null || array.length() == 0) {
                                            if (requestPage == 1)
                                                showToast("没有搜索结果，请重新输入");
                                            else
                                                showToast("这是最后的搜索结果了");
                                        }
                                        // A new note adapter starts empty and is attached to the
                                        // list; an existing one is emptied on page 1 only, so rows
                                        // from later pages are added after the earlier ones.
                                        if (forumAdapter == null) {
                                            forumAdapter = new XiuAdapter(SearchResultActivity.this, null);
                                            forumAdapter.fightViewClickListener = SearchResultActivity.this;
                                            listView.setAdapter(forumAdapter);
                                        } else if (requestPage == 1)
                                            forumAdapter.clearItems();
                                        int len = array.length();
                                        JSONObject item;
                                        for (int i = 0; i < len; i++) {
                                            item = array.optJSONObject(i);
                                            forumAdapter.addItem(item);
                                        }
                                        forumAdapter.notifyDataSetChanged();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                            }
                        }
                    }
                });
        // Runs as soon as the request is sent, not when it answers, so a tapped keyword appears in
        // the edit box at once; setting the text also passes through onTextChanged.
        keywordEdit.setText(keyword);
    }

    /**
     * Builds the view shown while the list is empty: a scroll view holding a flow of saved
     * keywords. The "search_keyWords" preference is read as a JSON string array, and if it is
     * empty or fails to parse, the flow stays empty. It also stores scrollView for scrollRunnable.
     */
    private View createEmptyView() {
        View emptyView = getLayoutInflater().inflate(R.layout.view_search_empty_layout, refreshListView, false);
        scrollView = (ScrollView) emptyView.findViewById(R.id.search_view_sv);
        FlowLayout root = (FlowLayout) emptyView.findViewById(R.id.search_view_root_fl);
        String pre = GlobleVar.getPrefString(this, "search_keyWords", "");
        if (!TextUtils.isEmpty(pre)) {
            Gson gson = new Gson();
            ArrayList<String> list;
            try {
                list = gson.fromJson(pre, new TypeToken<ArrayList<String>>() {
                }.getType());
                Resources r = getResources();
                int hi = (int) r.getDimension(R.dimen.userIcon_min_h);
                int pp = (int) r.getDimension(R.dimen.pitch4);
                TextView t;
                int[] colors = new int[]{r.getColor(R.color.xiu_user_name),
                        r.getColor(R.color.blue),
                        r.getColor(R.color.user_space_text_dark_blue),
                        r.getColor(R.color.green),
                        r.getColor(R.color.news_text_readed)};
                Random random = new Random();
                root.removeAllViews();
                // Each keyword becomes a centered TextView with one of five colors picked at
                // random, a size from 14 to 20 (nextInt(7) gives 0 to 6, plus 14) and a minimum
                // width of 2 or 3 ems; this activity is its click listener, and checkOtherClick's
                // default branch searches the text of a clicked TextView.
                for (String s : list) {
                    t = new TextView(this);
                    t.setTextColor(colors[random.nextInt(5)]);
                    t.setTextSize(random.nextInt(7) + 14);
                    t.setMinHeight(hi);
                    t.setMinEms(random.nextInt(2) + 2);
                    t.setPadding(pp, 0, pp, 0);
                    t.setGravity(Gravity.CENTER);
                    t.setText(s);
                    t.setOnClickListener(this);
                    root.addView(t);
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return emptyView;
    }

    @Override
    public final void onFightViewClick(View clickView, JSONObject json) {
        switch (clickView.getId()) {
            // Opens the apply screen for the tapped item, passing its "id" as fightId.
            case R.id.adapter_fight_view_apply_btn:
                Intent intent = new Intent(SearchResultActivity.this, ApplyActivity.class);
                intent.putExtra("fightId", json.optString("id"));
                startActivity(intent);
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    protected final void checkOtherClick(View clickView) {
        switch (clickView.getId()) {
            case R.id.search_title_goback:
                finish();
                break;
            case R.id.search_title_search_btn:
                keyword = keywordEdit.getText().toString();
                if (!TextUtils.isEmpty(keyword)) {
                    // The type checked while the box was empty is applied before searching.
                    if (typeGroup.getVisibility() == View.VISIBLE)
                        onCheckedChanged(typeGroup, typeGroup.getCheckedRadioButtonId());
                    else
                        onRefresh(refreshListView);
                }
                break;
            case R.id.image_text_button_imagebtn:
                // The view is disabled while the tap is handled; its tag holds the adapter
                // position of the note whose id is sent as noteid with type 0.
                clickView.setEnabled(false);
                Object tag = clickView.getTag(R.id.tag_adapter_what);
                if (tag != null && tag instanceof Integer) {
                    int pos = (Integer) tag;
                    JSONObject json = (JSONObject) forumAdapter.getItem(pos);
                    Intent intent = new Intent(this, UserAboutActivity.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("noteid", json.optInt("id"));
                    startActivity(intent);
                }
                clickView.setEnabled(true);
                // no break: continues into default
            default:
                // Any clicked TextView, including a keyword from the empty view, becomes the
                // keyword and starts a new search from page 1.
                if (clickView instanceof TextView) {
                    keyword = ((TextView) clickView).getText() + "";
                    onRefresh(refreshListView);
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Does anything only while the box holds text, which becomes the keyword. The adapter for
        // the chosen type is set to null so the next response builds a new one and attaches it to
        // the list; an existing adapter would skip setAdapter, and the list would keep showing the
        // other type's adapter. An unlisted id keeps searchType as it is.
        if (!TextUtils.isEmpty(keywordEdit.getText())) {
            keyword = keywordEdit.getText().toString();
            switch (checkedId) {
                case R.id.search_title_account_rb:
                    userAdapter = null;
                    searchType = SearchType.Account;
                    break;
                case R.id.search_title_message_rb:
                    forumAdapter = null;
                    searchType = SearchType.Note;
                    break;
            }
            onRefresh(refreshListView);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras drive the first search: "type" must be a SearchType, because the switches
        // below dereference it, and a non-empty "key" starts a search at the end of this method.
        searchType = (SearchType) getIntent().getSerializableExtra("type");
        keyword = getIntent().getStringExtra("key");
        initContentLayout(R.layout.act_search_layout, true);
        setTitleBarButtons(null, null, null);
        RelativeLayout titleRL = (RelativeLayout) findViewById(
                R.id.base_title_bar_rl);
        // Replaces the base title bar's contents with the search title layout, which supplies the
        // radio group, edit box and buttons looked up below.
        titleRL.removeAllViews();
        LayoutInflater.from(this).inflate(R.layout.view_title_search_layout, titleRL);

        refreshListView = (PullToRefreshListView) findViewById(R.id.g_ptr_listview);
        refreshListView.setBackgroundColor(Color.TRANSPARENT);
        typeGroup = (RadioGroup) findViewById(R.id.search_title_rg);
        // Pulling stays disabled until a search runs; onRefresh turns it on only when a keyword
        // exists.
        refreshListView.setMode(Mode.DISABLED);
        refreshListView.setEmptyView(createEmptyView());
        refreshListView.setOnLastItemVisibleListener(this);
        listView = refreshListView.getRefreshableView();
        listView.setOnItemClickListener(this);
        refreshListView.setOnRefreshListener(this);
        typeGroup.setOnCheckedChangeListener(this);

        findViewById(R.id.search_title_search_btn).setOnClickListener(this);
        findViewById(R.id.search_title_goback).setOnClickListener(this);
        keywordEdit = (EditText) findViewById(R.id.search_title_et);
        keywordEdit.addTextChangedListener(this);
        // News search hides the type switch; account and note search show it so the user can
        // change the target.
        switch (searchType) {
            case News:
                keywordEdit.setHint("请输入新闻关键词");
                typeGroup.setVisibility(View.GONE);
                break;
            case Account:
                typeGroup.setVisibility(View.VISIBLE);
                keywordEdit.setHint("请输入关键词");
                break;
            case Note:
                keywordEdit.setHint("请输入关键词");
                typeGroup.setVisibility(View.VISIBLE);
                break;
        }
        // news search leaves the edit text empty here
        if (searchType != SearchType.News && !TextUtils.isEmpty(keyword))
            keywordEdit.setText(keyword);
        // These must be ready before the search started below, which uses urlBuilder and
        // httpClient.
        urlBuilder = new StringBuilder();
        httpClient = AppManager.getInstance().getHttpClient();
        userId = UserManager.getInstance(this).getSid();
        userName = UserManager.getInstance(this).getUid();
        loginPrompt = getResources().getString(R.string.toast_prompt_to_login);

        if (!TextUtils.isEmpty(keyword))
            onRefresh(refreshListView);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    @Override
    protected void onDestroy() {
        keywordEdit.clearFocus();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items are looked up in the adapter for the current searchType, which is the one the list
        // shows after the latest response.
        switch (searchType) {
            case News:
                if(xsObjParser == null)
                xsObjParser = new ParseXSObj(SearchResultActivity.this);
                // List positions include the list's header rows, so items sit that many positions
                // lower in the adapters.
                xsObjParser.parse(newsAdapter.getItem(position - listView.getHeaderViewsCount()));
                break;
            case Account:
                // When no user is found at that position, no dialog is shown.
                final JSONObject item = userAdapter.getUser(position - listView.getHeaderViewsCount());
                if (item != null) {
                    new AlertDialog.Builder(this)
                            .setItems(dialogItems, new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case 0:
                                            // Adding a friend needs a login; otherwise a prompt is
                                            // shown and nothing is sent. The friend id and the
                                            // current sid go to friend_add, and the server's root
                                            // msg is shown as a toast.
                                            if (TextUtils.isEmpty(userId)) {
                                                SearchResultActivity.this.showLongToast(loginPrompt);
                                                return;
                                            }
                                            String friendId = item.optString("uid");
                                            if (TextUtils.isEmpty(friendId)) {
                                                showToast("未读取到好友ID,请下拉刷新本页，重新添加");
                                            } else {
                                                ArrayMap<String, String> params = new ArrayMap<String, String>();
                                                params.put("friend", friendId);
                                                params.put("sid", UserManager.getInstance(SearchResultActivity.this).getSid());
                                                String url = GlobleVar.buildUrl("friend_add?");
                                                httpClient.request(url, params,
                                                        tag, new JSONObjectUICallback() {
                                                            @Override
                                                            public final void onResult(JSONObject json) {
                                                                if (json != null) {
                                                                    JSONObject root = json.optJSONObject("root");
                                                                    showToast(root
                                                                            .optString("msg"));
                                                                } else {
                                                                    showToast(null);
                                                                }
                                                            }
                                                        });
                                            }
                                            break;
                                        case 1:
                                            if (TextUtils.isEmpty(userId)) {
                                                SearchResultActivity.this.showLongToast(loginPrompt);
                                                return;
                                            }
                                            // Tapping one's own account opens UserSpaceActivity
                                            // with no extras; any other user opens it with that
                                            // uid and type 10.
                                            if (!TextUtils.isEmpty(userName)
                                                    && userName.equals(item.optString("uid"))) {
                                                Intent intent = new Intent(SearchResultActivity.this, UserSpaceActivity.class);
                                                startActivity(intent);
                                            } else {
                                                Intent intent = new Intent(SearchResultActivity.this, UserSpaceActivity.class);
                                                intent.putExtra("uid", item.optString("uid"));
                                                intent.putExtra("type", 10);
                                                startActivity(intent);
                                            }
                                            break;
                                        case 2:
                                            // Messaging without a login shows the prompt and also
                                            // calls checkLogin; otherwise the chat screen gets the
                                            // user's uid, name and icon.
                                            if (TextUtils.isEmpty(userId)) {
                                                SearchResultActivity.this.showLongToast(loginPrompt);
                                                UserManager.getInstance(getApplicationContext())
                                                        .checkLogin(SearchResultActivity.this);
                                                return;
                                            }
                                            Intent intent = new Intent(SearchResultActivity.this, EaseChatActivity.class);
                                            intent.putExtra("uid", item.optString("uid"));
                                            intent.putExtra("otherName", item.optString("username"));
                                            intent.putExtra("otherIco", item.optString("ico"));
                                            intent.putExtra("title", item.optString("username"));
                                            startActivity(intent);
                                            break;
                                    }
                                }
                            })
                            .create().show();
                }
                break;
            case Note:
                forumAdapter.getItem(position - listView.getHeaderViewsCount());
                Intent intent = new Intent(this, XSNoteDetailActivity.class);
                // Opens the note detail with the item's "id" as noteId.
                intent.putExtra("noteId", ((JSONObject) forumAdapter.getItem(position - listView.getHeaderViewsCount())).optString("id"));
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onLastItemVisible() {
        // Loads the next page with the same keyword and type.
        page++;
        loadSearchResults();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Every refresh starts again from page 1; with no keyword it only stops the indicator and
        // disables pulling.
        page = 1;
        if (TextUtils.isEmpty(keyword)) {
            refreshListView.setMode(Mode.DISABLED);
            refreshListView.onRefreshComplete();
        } else {
            // Enables pulling from the top and shows the refreshing state until the callback calls
            // onRefreshComplete.
            refreshListView.setMode(Mode.PULL_FROM_START);
            refreshListView.setRefreshing();
            loadSearchResults();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        // Starts the empty view's auto-scroll after 3 seconds; onStop removes it, so no callback
        // runs while the activity is stopped.
        handler.postDelayed(scrollRunnable, 3000);
        super.onStart();
    }

    @Override
    protected void onStop() {
        handler.removeCallbacks(scrollRunnable);
        super.onStop();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // count is the number of characters this change inserted: typing or pasting enables the
        // type switch, and a change that inserts nothing disables it. This applies only while the
        // group is shown.
        if (count > 0) {
            if (typeGroup != null && typeGroup.isShown())
                typeGroup.setEnabled(true);
        } else {
            if (typeGroup != null && typeGroup.isShown())
                typeGroup.setEnabled(false);
        }
    }

    /**
     * Scrolls the keyword cloud by 10 pixels and repeats every second while the cloud is shown;
     * once it is hidden, for example after results appear, it stops re-posting until the next
     * onStart.
     */
    Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (scrollView != null && scrollView.isShown()) {
                scrollView.scrollBy(0, 10);
                handler.postDelayed(scrollRunnable, 1000);
            }
        }
    };
}
