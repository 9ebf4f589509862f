/*
 * Shows the current user's friends in a pull-to-refresh list, fetched page by page from the
 * friend_list endpoint. A popup on each row offers chat, a space visit or removal. onCreate needs
 * a session id, or the screen closes before any request; otherwise it swaps the title bar's save
 * button for a search icon and loads page one. onRefresh and onLoadMore move pageIndex and call
 * loadFriends, whose callback either replaces friendList on page one or appends to it, and the
 * adapter reads that same array. Removal calls friend_remove and, on success, drops the row
 * locally and stores the new list in UserManager; every request uses requestTag so onStop can
 * cancel them together.
 */
package com.renlerio.lol.ui.player;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lib.basic.http.JSONObjectUICallback;
import com.lib.basic.http.XSHttpClient;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.adapter.UserFriendsAdapter;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.support.other.HorizontalPopup;
import com.renlerio.support.pulldownview.PullDownView;
import com.renlerio.support.pulldownview.PullDownView.OnPullDownListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class UserFriendsActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener,
        OnPullDownListener {
    @InjectView(R.id.listview)
    PullDownView mPullDownView;
    ListView listView;
    UserFriendsAdapter friendAdapter;
    XSHttpClient httpClient;
    /**
     * Page number sent as p; 1 is the first page, whose reply replaces the list rather than
     * extending it.
     */
    int pageIndex = 1;
    /**
     * Backing array handed to the adapter; later pages are appended to it in place, and a removal
     * edits it before notifying the adapter.
     */
    JSONArray friendList = new JSONArray();
    /**
     * Scratch map shared by list and removal requests; each request clears it before filling it,
     * so its contents only matter while one URL is built.
     */
    ArrayMap<String, String> requestParams = new ArrayMap<>();
    /**
     * Tag given to every request here so onStop can cancel them as a group.
     */
    String requestTag = "UserFriendsActivity";

    String sid;
    UserManager userManager;

    /**
     * Created on the first row click and reused for every later click.
     */
    HorizontalPopup popup;
    /**
     * Row chosen by the latest click; the popup's listener reads it when an action is picked, not
     * when the popup was built.
     */
    JSONObject selectedFriend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentLayout(R.layout.base_pull_listview, false);
        setTitleBarButtons("back", getString(R.string.friend_center), null);
        ButterKnife.inject(this);
        mPullDownView.setOnPullDownListener(this);
        // Lets pulling past the end of the list trigger onLoadMore.
        mPullDownView.enableLoadMore();
        listView = mPullDownView.getListView();
        listView.setScrollingCacheEnabled(false);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        listView.setBackgroundResource(R.drawable.neirong_beijing11);
        listView.setDivider(null);
        // Fully transparent selector, so pressed rows show no highlight.
        listView.setSelector(new ColorDrawable(0));
        listView.setDividerHeight(0);
        listView.setScrollbarFadingEnabled(true);
        listView.setOnItemClickListener(this);

        httpClient = AppManager.getInstance().getHttpClient();
        userManager = UserManager.getInstance(this);
        sid = userManager.getSid();
        // Without a session id no friend request can be built, so the screen closes and skips the
        // rest of setup, including the first load.
        if (TextUtils.isEmpty(sid)) {
            finish();
            return;
        }
        // replace the title bar's save button with a search icon that keeps its id
        View searchBtn = findViewById(R.id.titleSave);
        RelativeLayout barContainer = (RelativeLayout) findViewById(R.id.base_title_bar_rl);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        // Reusing the removed view's id keeps checkOtherClick's titleSave case firing for the new
        // icon.
        imageView.setId(searchBtn.getId());
        // The icon's width is the MinH dimension and its height fills the bar, pinned to the right
        // edge.
        int size = getResources().getDimensionPixelSize(R.dimen.MinH);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        barContainer.removeView(searchBtn);
        barContainer.addView(imageView, lp);
        imageView.setImageResource(R.drawable.ic_search_white);
        imageView.setBackgroundResource(R.drawable.selec_transparent_blue_bg);
        imageView.setOnClickListener(this);

        // The first request asks for page one because pageIndex starts at 1.
        loadFriends();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, int position, long id) {
        // The adapter index is one less than the list position, so tapping position 3 selects
        // adapter user 2.
        selectedFriend = friendAdapter.getUser(position - 1);
        if (popup == null) {
            // The listener maps popup slots 0, 1 and 2 to the labels set just after it: send
            // message, visit space and delete friend.
            popup = new HorizontalPopup(this, new HorizontalPopup.OnPopuClick() {
                @Override
                public void onPopuClick(int position) {
                    Intent intent = null;
                    switch (position) {
                        case 0:
                            // Chat gets the friend's uid and uses the username as both the name
                            // and the title.
                            intent = new Intent(UserFriendsActivity.this, ChatActivity.class);
                            intent.putExtra("uid", selectedFriend.optString("uid"));
                            intent.putExtra("username", selectedFriend.optString("username"));
                            intent.putExtra("title", selectedFriend.optString("username"));
                            break;
                        case 1:
                            intent = new Intent(UserFriendsActivity.this, UserSpaceActivity.class);
                            intent.putExtra("uid", selectedFriend.optString("uid"));
                            intent.putExtra("type", 10);
                            break;
                        case 2:
                            String friendUid = selectedFriend.optString("uid");
                            // username holds the friend's uid, and the success handler matches
                            // list entries against it.
                            final String username = friendUid;
                            String sid = userManager.getSid();
                            // Removal is sent only while UserManager still reports a session id;
                            // the request itself carries the sid read in onCreate.
                            if (!TextUtils.isEmpty(sid)) {
                                requestParams.clear();
                                requestParams.put("sid", UserFriendsActivity.this.sid);
                                requestParams.put("friend", friendUid);
                                String url = GlobleVar.buildUrl("friend_remove?", requestParams);
                                httpClient.request(url, null, requestTag,
                                        new JSONObjectUICallback() {
                                            @Override
                                            public void onResult(JSONObject reply) {
                                                try {
                                                    if (reply != null) {
                                                        // getJSONObject throws when root is missing, which
                                                        // lands in the catch and shows the generic data
                                                        // error toast.
                                                        JSONObject root = reply.getJSONObject("root");
                                                        String status = root.optString("status");
                                                        if ("success".equals(status)) {
                                                            // 删除本地好友列表一个好友
                                                            final int l = friendList.length();
                                                            // Only the first entry whose uid matches is removed,
                                                            // then the loop stops, so indices shifted by remove
                                                            // are never visited.
                                                            for (int i = 0; i < l; i++) {
                                                                JSONObject o = friendList.optJSONObject(i);
                                                                if (username.equals(o.optString("uid"))) {
                                                                    friendList.remove(i);
                                                                    friendAdapter.notifyDataSetChanged();
                                                                    requestParams.clear();
                                                                    requestParams.put("sid", UserFriendsActivity.this.sid);
                                                                    requestParams.put("friend", username);
                                                                    // Stores the trimmed list in UserManager in the form
                                                                    // that createAddList builds from friendList.
                                                                    userManager.setFriendList(userManager.createAddList(friendList));
                                                                    break;
                                                                }
                                                            }
                                                        } else {
                                                            String info = root.optString("info");
                                                            // A noexist reason is swapped for a fixed message
                                                            // saying the friend does not exist; any other info
                                                            // text is shown as it is.
                                                            if ("noexist".equals(info)) {
                                                                info = "好友不存在";
                                                            }
                                                            showToast(info);
                                                        }
                                                    }
                                                } catch (JSONException e) {
                                                    showToast("数据异常,稍后再试");
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                            }
                            break;
                    }
                    // Removal leaves intent null, so only the chat and space choices start an
                    // activity.
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
            });
            popup.setItems(new String[]{"发消息", "访问空间", "删除好友"});
        }
        int h = view.getHeight();
        int lH = getResources().getDimensionPixelSize(R.dimen.pitch8);
        // showAsDropDown places the popup below the row, and this offset lifts it by the row
        // height plus pitch8. For example, a 120px row with a 16px pitch8 gives -136, putting the
        // popup's top 16px above the row's top.
        popup.showAsDropDown(view, 0, -(h + lH));
    }

    @Override
    protected void onStop() {
        // Cancels pending loads and removals that share requestTag before the screen stops.
        httpClient.cancel(requestTag);
        super.onStop();
    }

    @Override
    protected final void checkOtherClick(View v) {
        switch (v.getId()) {
            // After onCreate the search icon carries the titleSave id, so this opens user search;
            // base handling still runs afterwards.
            case R.id.titleSave:
                startActivity(new Intent(this,SearchUserActivity.class));
                break;
        }
        super.checkOtherClick(v);
    }

    @Override
    public final void onRefresh() {
        // Resetting to 1 makes the callback rebuild the list and adapter instead of appending.
        pageIndex = 1;
        loadFriends();
    }

    @Override
    public final void onLoadMore() {
        // The page is advanced before the request, and the callback steps it back if the reply
        // fails. A failed page 3 leaves pageIndex at 2, so the next pull asks for page 3 again.
        pageIndex++;
        loadFriends();
    }

    private void loadFriends() {
        // Clearing first drops any friend key left by a removal request.
        requestParams.clear();
        requestParams.put("sid", sid);
        requestParams.put("p", pageIndex + "");
        String url = GlobleVar.buildUrl("friend_list?", requestParams);
        httpClient.request(url, null, requestTag, new JSONObjectUICallback() {
            @Override
            public void onResult(JSONObject reply) {
                // Both indicators are ended on every reply, since the same callback serves refresh
                // and load more.
                mPullDownView.refreshComplete();
                mPullDownView.loadMoreComplete();
                if (reply == null) {
                    // Page one is never stepped below 1.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    showToast("数据异常,稍后再试");
                } else {
                    try {
                        // Each getter throws JSONException when its key is absent, which is
                        // handled below in the same way as a null reply.
                        JSONArray friends = reply.getJSONObject("root").getJSONObject("friends")
                                .getJSONArray("friend");
                        if (friends == null || friends.length() == 0) {
                            // 没有更多数据
                            if (pageIndex == 1) {
                                // An empty first page means no friends at all, so after the toast
                                // the user is sent to SearchUserActivity.
                                showToast("木有找到好友信息");
                                startActivity(new Intent(UserFriendsActivity.this, SearchUserActivity.class));
                            } else {
                                showToast("木有更多信息");
                            }
                        } else {
                            // 有新内容
                            if (pageIndex == 1) {
                                // Page one starts a fresh array and adapter, so rows from before a
                                // refresh are discarded; later pages keep appending to this array.
                                friendList = null;
                                friendList = new JSONArray();
                                friendAdapter = new UserFriendsAdapter(UserFriendsActivity.this, friendList);
                                listView.setAdapter(friendAdapter);
                            }
                            for (int i = 0; i < friends.length(); i++) {
                                JSONObject friend = friends.optJSONObject(i);
                                friendList.put(friend);
                            }
                            // One notify after the loop refreshes the rows for the whole batch.
                            friendAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Same rollback as for a null reply, so the failed page is requested again
                        // next time.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        showToast("数据异常,稍后再试");
                    }
                }

            }
        });
    }

    /**
     * Callback method to be invoked when an item in this AdapterView has
     * been clicked and held.
     * <p/>
     * Implementers can call getItemAtPosition(position) if they need to access
     * the data associated with the selected item.
     *
     * @param parent   The AbsListView where the click happened
     * @param view     The view within the AbsListView that was clicked
     * @param position The position of the view in the list
     * @param id       The row id of the item that was clicked
     * @return true if the callback consumed the long click, false otherwise
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Reports every long click as unconsumed.
        return false;
    }
}
