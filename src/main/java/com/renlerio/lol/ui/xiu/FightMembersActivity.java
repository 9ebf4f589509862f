/*
 * Lists the members signed up for a fight in a paged pull-to-refresh list and offers actions on a
 * tapped member through a popup. onCreate takes the fight id, leader, member ids and status from
 * the intent, builds the list with a join-or-back button as its empty view and loads page 1.
 * Scrolling to the end loads the next page, and MemberPageCallback puts each page into the
 * adapter. onResume works out whether the logged-in user is the leader, a member or neither, and
 * the complaint action and the group chat button depend on that role and on the fight status.
 */
package com.renlerio.lol.ui.xiu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.lib.basic.http.XSHttpClient;
import com.lib.support.pulltorefresh.PullToRefreshBase;
import com.lib.support.pulltorefresh.PullToRefreshBase.Mode;
import com.lib.support.pulltorefresh.PullToRefreshBase.OnLastItemVisibleListener;
import com.lib.support.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.bean.ChatGroupInfo;
import com.renlerio.lol.bean.FightMember;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.adapter.FightMemberAdapter;
import com.renlerio.lol.ui.async.FightMemberUICallback;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.easemob.EaseChatActivity;
import com.renlerio.lol.ui.global.PostActivity;
import com.renlerio.lol.utils.UrlUtils;
import com.renlerio.support.view.FightActionsPopup;

import java.util.ArrayList;

/**
 * 参战成员
 */
public class FightMembersActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        OnLastItemVisibleListener, OnRefreshListener<ListView>, FightActionsPopup.OnPopuClick {
    //请求参数
    String fightId;
    private FightActionsPopup actionsPopup;
    XSHttpClient httpClient;
    private UserManager userManager;
    // data
    PullToRefreshListView pullToRefreshList;
    private ListView listView;
    FightMemberAdapter memberAdapter;
    String tag9 = "FightMemberActivity";

    /**
     * The 1-based page of the member list; onLastItemVisible raises it before the request, and the
     * callback lowers it again when a later page comes back as null.
     */
    int page = 1;

    @Override
    protected final void onNavigationButton(int id) {
        switch (id) {
            case 0:
                if (chatGroupInfo == null) {
                    prepareParams();
                    return;
                }
                try {
                    EMGroup group = EMGroupManager.getInstance().getGroupFromServer(chatGroupInfo.imid + "");
                    // The chat opens only when the group fetched from the server lists "xs"
                    // followed by the current uid among its members.
                    if (group == null || !group.getMembers().contains("xs" + currentUid)) {
                        showToast("不是群组成员");
                    } else {
                        Intent intent = new Intent(this, EaseChatActivity.class);
                        intent.putExtra("chatType", 2);
                        intent.putExtra("chat_group_info", chatGroupInfo.toString());
                        startActivity(intent);
                    }
                } catch (EaseMobException e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                finish();
                break;
        }
    }

    @Override
    protected final void checkOtherClick(View v) {
        switch (v.getId()) {
            case R.id.btn_apply_join_task:

                // Status 0 is the not-yet-started state, in which the empty view offers joining,
                // so the button opens ApplyActivity for this fight; any other status closes the
                // screen.
                if (fightStatus == 0) {
                    Intent intent = new Intent(this, ApplyActivity.class);
                    intent.putExtra("fightId", fightId);
                    startActivity(intent);
                } else {
                    finish();
                }
                break;
        }
        super.checkOtherClick(v);
    }

    String targetName;
    String leaderUid;
    String ownerUid;
    /**
     * May be null when the intent has no member list; onResume treats null like an empty list.
     */
    ArrayList<String> teamMemberUids;
    /**
     * Taken from the header row of a member page, and used as the complaint target when a plain
     * member complains.
     */
    String fighterId;
    int fightStatus;

//========================================
// pop click
//========================================

    private FightMember selectedMember;
    String currentUid;

    @Override
    public final void onPopuClick(int which) {
        // selectedMember is null when the tapped row wasn't a FightMember, and then no action
        // runs.
        if (selectedMember == null) {
            return;
        }
        switch (which) {
            case 0:
                if (!isOwner) {
                    showToast("只有发起人有此权限");
                }
                break;
            case 1:
                if (isOwner) {
                    showProgress("正在加载..");
                } else {
                    showToast("只有发起人有此权限");
                }
                break;
            case 2: {
                // The complaint checks run in this order: not oneself, fight started (status not
                // 0), caller is the leader or a member, caller logged in by session id. The first
                // failure shows its toast and stops.
                if (TextUtils.equals(selectedMember.uid, currentUid)) {
                    showToast("投诉自己？！！");
                    return;
                }
                if (fightStatus == 0) {
                    showToast("任务开始后才可以投诉");
                    return;
                }
                if (!isOwner && !isMember) {
                    showToast("只有参与者有此权限");
                    return;
                }
                if (TextUtils.isEmpty(userManager.sid)) {
                    showToast("请登录后操作");
                    return;
                }
                Intent intent = new Intent(this, PostActivity.class);
                intent.putExtra("type", "TS");
                intent.putExtra("postId", selectedMember.id);
                intent.putExtra("title", "投诉\t" + targetName);
                // The leader complains about the selected member's sign-up with type sign, while a
                // member complains with type fighter against fighterId, replacing the postId set
                // above.
                if (isOwner) {
                    intent.putExtra("complainType", "sign");
                    intent.putExtra("postId", selectedMember.id);
                } else {
                    //member
                    intent.putExtra("postId", fighterId);
                    intent.putExtra("complainType", "fighter");
                }
                startActivity(intent);
            }
            break;
        }
    }

    private void loadMembers() {
        // The page number goes into the path, so fight 12, page 2 asks for fighter_signlist/12/2;
        // the request carries the activity's tag.
        String url = GlobleVar.buildUrl("fighter_signlist/" + fightId + "/" + page + "?");
        httpClient.request(url, UrlUtils.getCommonParams(), tag, new MemberPageCallback(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    ChatGroupInfo chatGroupInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Intent extras are read before super.onCreate; fightStatus defaults to -1, which the
        // empty view and the join button treat as started.
        fightId = intent.getStringExtra("fight_id");
        leaderUid = intent.getStringExtra("team_leader_uid");
        teamMemberUids = intent.getStringArrayListExtra("team_members_uids");
        fightStatus = intent.getIntExtra("fight_statue", -1);
        super.onCreate(savedInstanceState);
        initContentLayout(R.layout.g_ptr_listview, true);
        setTitleBarButtons("back", "约战成员", "讨论");
        pullToRefreshList = (PullToRefreshListView) findViewById(R.id.g_ptr_listview);
        pullToRefreshList.setMode(Mode.PULL_FROM_START);
        listView = pullToRefreshList.getRefreshableView();
        pullToRefreshList.setOnRefreshListener(this);
        pullToRefreshList.setOnLastItemVisibleListener(this);
        listView.setOnItemClickListener(this);
        memberAdapter = new FightMemberAdapter(this);
        listView.setAdapter(memberAdapter);
        //emptyView
        Button emptyView = new Button(this);
        emptyView.setTextColor(getResources().getColor(R.color.user_space_text_dark_blue));
        emptyView.setBackgroundResource(R.drawable.selec_transparent_blue_bg);
        // This id is the one checkOtherClick switches on, so the button joins or goes back
        // according to fightStatus.
        emptyView.setId(R.id.btn_apply_join_task);
        emptyView.setOnClickListener(this);
        if (fightStatus == 0) {
            emptyView.setText("立即加入");
        } else {
            emptyView.setText("任务已开始，无人加入\n点击返回");
        }
        pullToRefreshList.setEmptyView(emptyView);
        // Closed by MemberPageCallback when the first page answers.
        showProgress("加载中...");
        httpClient = AppManager.getInstance().getHttpClient();
        userManager = UserManager.getInstance((getApplicationContext()));
        prepareParams();
        // The first load runs through onRefresh, which resets page to 1.
        onRefresh(pullToRefreshList);
        // The chat service is asked off the main thread, as it waits on the network.
        AppManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    EMGroupManager.getInstance().getGroupsFromServer();
                } catch (EaseMobException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void prepareParams() {
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put("fighterid", fightId);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows that aren't a FightMember leave selectedMember null, yet the popup still opens.
        Object obj = parent.getAdapter().getItem(position);

        if (obj != null && obj instanceof FightMember) {
            selectedMember = (FightMember) obj;
            targetName = selectedMember.username;
        } else {
            selectedMember = null;
        }
        if (actionsPopup == null) {
            actionsPopup = new FightActionsPopup(this);
            actionsPopup.popuClickListener = this;
        }
        // A y offset of minus the row height makes the popup's top line up with the row's top
        // instead of its bottom.
        actionsPopup.showAsDropDown(view, 0, -view.getHeight());
    }

    @Override
    public void onLastItemVisible() {
        // Each time the last row shows, the next page is requested; a failed page is undone in the
        // callback, so the same page is asked for again.
        page++;
        loadMembers();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        pullToRefreshList.setRefreshing();
        // Back to page 1, so the callback replaces the adapter's data instead of appending to it.
        page = 1;
        loadMembers();
        //刷新群成员
        // currentUid is first set in onResume, so the refresh started from onCreate skips the
        // group update. The chat service is asked off the main thread, as it waits on the network.
        if (!TextUtils.isEmpty(currentUid)) {
            // Copied to a final local so the worker thread reads the group as it was at refresh
            // time.
            final ChatGroupInfo group = chatGroupInfo;
            AppManager.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        EMGroupManager.getInstance().getGroupsFromServer();
                        if (group != null) {
                            EMGroupManager.getInstance().getGroupFromServer(group.imid + "");
                        }
                    } catch (EaseMobException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    boolean isOwner = false;
    boolean isMember = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Read on each resume, so a change of login since the last resume updates the roles.
        currentUid = userManager.getUid();
        // The roles are exclusive, and the leader is never counted as a member. For example, uid 7
        // with leader 7 is the owner; uid 7 in the member list with leader 3 is a member; an empty
        // leader uid gives neither.
        if (TextUtils.isEmpty(leaderUid)) {
            isOwner = false;
            isMember = false;
        } else if (!TextUtils.isEmpty(currentUid)) {//已经登录
            if (TextUtils.equals(currentUid, leaderUid)) {//owner
                isOwner = true;
                isMember = false;
            } else if (teamMemberUids == null || teamMemberUids.isEmpty()) {//not owner, empty member
                isOwner = false;
                isMember = false;
            } else if (teamMemberUids.contains(currentUid)) {//not owner, is member
                isOwner = false;
                isMember = true;
            } else {//not owner, not member
                isOwner = false;
                isMember = false;
            }
        } else {//not login
            // Shown on every resume while logged out.
            showToast("请登录后操作");
            isOwner = false;
            isMember = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * A static nested class holding an explicit activity reference; it reads and writes the
     * activity's list, page and header fields.
     */
    static class MemberPageCallback extends FightMemberUICallback {
        final FightMembersActivity activity;

        MemberPageCallback(final FightMembersActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onResult(ArrayList<FightMember> data) {
            activity.pullToRefreshList.onRefreshComplete();
            activity.dismissProgress();
            if (data != null) {
                // A first row with an empty username is a header, not a member: it carries the
                // owner's uid and the fight entry id and is removed. For example, [header(uid u1,
                // id f9), A, B] gives ownerUid u1, fighterId f9 and the rows A, B.
                FightMember firstM = data.isEmpty() ? null : data.get(0);
                if (firstM != null && TextUtils.isEmpty(firstM.username)) {
                    activity.ownerUid = firstM.uid;
                    activity.fighterId = firstM.id;
                    data.remove(0);
                }
                // Page 1 replaces the rows, and later pages append to them.
                if (activity.page == 1) {
                    activity.memberAdapter.setData(data);
                } else {
                    activity.memberAdapter.addData(data);
                }
            } else if (activity.page > 1) {
                // Null data leaves the list as it was; for a later page the counter is stepped
                // back so that scrolling to the end retries it, as when page 3 fails and page
                // returns to 2.
                activity.page--;
            }
        }
    }
}
