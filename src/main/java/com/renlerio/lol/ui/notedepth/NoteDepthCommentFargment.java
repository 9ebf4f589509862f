/*
 * Loads a note's comments page by page: page 1 replaces the list on pull-to-refresh, and later
 * pages are appended when the last row becomes visible. Tapping a comment stores it in
 * selectedComment and shows a DialogMenu that is reused by tag. The chosen index returns through
 * onFragmentResult, which opens the host's item view, a chat or a user space, or sends friend,
 * delete or mute requests. The host activity must implement XSItemViewClickListener, and
 * onActivityCreated must run before any load, since it creates the HTTP client, tag, user manager
 * and adapter.
 */
package com.renlerio.lol.ui.notedepth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lib.basic.http.XSHttpClient;
import com.lib.support.pulltorefresh.PullToRefreshBase;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BasePTRListFragment;
import com.renlerio.lol.base.LOLUtils;
import com.renlerio.lol.bean.Commentary;
import com.renlerio.lol.bean.NetResult;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.CommentaryListUICallBack;
import com.renlerio.lol.request.NetResultUICallback;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.easemob.EaseChatActivity;
import com.renlerio.lol.ui.global.CommentaryListAdapter;
import com.renlerio.lol.ui.listener.FragmentListener;
import com.renlerio.lol.ui.listener.XSItemViewClickListener;
import com.renlerio.lol.ui.player.UserSpaceActivity;
import com.renlerio.lol.utils.UrlUtils;
import com.renlerio.support.dialog.DialogMenu;

import java.util.List;

/**
 * Paged comment list for one note. Each comment opens a DialogMenu whose choice is handled in
 * onFragmentResult.
 */
public class NoteDepthCommentFargment extends BasePTRListFragment implements FragmentListener {

    Activity activity;
    CommentaryListAdapter adapter;
    int noteId;
    DialogMenu menuDialog;
    int headPadding;
    String requestTag;
    String sessionId;
    UserManager userManager;
    XSHttpClient httpClient;
    int padding;
    private Commentary selectedComment;
    public XSItemViewClickListener itemViewClickListener;
    public AbsListView.OnScrollListener scrollListener;
    String gameName;
    int groupId;
    /**
     * Starts at 1; onRefresh resets it and onLastItemVisible increments it before each load.
     */
    int page = 1;

    private void loadComments() {
        // A missing "noteId" argument gives -1, and missing arguments leave 0; either way nothing
        // is loaded.
        if (noteId > 0) {
            String sid = userManager.getSid();
            ArrayMap<String, String> paramsMap = new ArrayMap<>(6);
            paramsMap.putAll(UrlUtils.getCommonParams());
            paramsMap.put("postid", String.valueOf(noteId));
            if (!TextUtils.isEmpty(sid)) {
                paramsMap.put("sid", sid);
            }
            // The game name takes priority: with gameName set and groupId 7, only currentgame is
            // sent.
            if (!TextUtils.isEmpty(gameName)) {
                paramsMap.put("currentgame", gameName);
            } else if (groupId > 0) {
                paramsMap.put("groupid", String.valueOf(groupId));
            }
            paramsMap.put("style", String.valueOf(2));
            // The page asked for, so a later page appends new comments.
            final int requestedPage = page;
            paramsMap.put("p", String.valueOf(requestedPage));
            String url = UrlUtils.buildSdkUrl("xiume_group/post_comment_list?");
            httpClient.request(url, paramsMap, requestTag, new CommentaryListUICallBack() {
                @Override
                public final void onResult(List<Commentary> commentaries) {
                    // The refresh indicator is stopped on every result, including failures.
                    refreshListView.onRefreshComplete();
                    if (commentaries != null) {
                        if (requestedPage <= 1) {
                            adapter.setData(commentaries);
                        } else {
                            adapter.addData(commentaries);
                        }
                    } else {
                        // A failed later page rolls the counter back: if page 2 fails, page
                        // returns to 1 so the next scroll asks for 2 again. The equality check
                        // stops a late failure from undoing a refresh or a newer request that
                        // already changed page.
                        if (requestedPage > 1 && page == requestedPage) {
                            page--;
                        }
                        showToast("\u53d1\u751f\u9519\u8bef\uff0c\u7a0d\u540e\u518d\u8bd5");
                    }
                }
            });
        }
    }

    /**
     * The url already carries its parameters, so no map is passed; only the server message is
     * shown.
     */
    private void sendRequest(String url) {
        httpClient.request(url, null, requestTag, new NetResultUICallback() {
            public final void onResult(NetResult result) {
                if (result != null) {
                    showToast(result.msg);
                }
            }
        });
    }

    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        if (scrollListener != null) {
            refreshListView.setOnScrollListener(scrollListener);
        }
        refreshListView.setBackgroundColor(getResources().getColor(R.color.dark_gray_bg));
        // An empty header of headPadding pixels pushes the first row down; it is added before
        // setAdapter, which older Android versions require.
        if (headPadding > 0) {
            LinearLayout linearLayout = new LinearLayout(activity);
            linearLayout.setPadding(0, headPadding, 0, 0);
            listView.addHeaderView(linearLayout);
        }
        padding = getResources().getDimensionPixelSize(R.dimen.pitch2);
        httpClient = AppManager.getInstance().getHttpClient();
        requestTag = String.valueOf(System.currentTimeMillis());
        userManager = UserManager.getInstance(activity.getApplicationContext());
        // The adapter survives view recreation, so comments are only reloaded when it holds no
        // data.
        if (adapter == null) {
            adapter = new CommentaryListAdapter(activity, null);
        }
        listView.setAdapter(adapter);
        if (adapter.dataList == null || adapter.dataList.isEmpty()) {
            onRefresh(refreshListView);
        }
        // Throws ClassCastException if the host activity does not implement
        // XSItemViewClickListener.
        itemViewClickListener = (XSItemViewClickListener) activity;
        // Read here, and again when a menu action runs.
        sessionId = userManager.getSid();
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle args = getArguments();
        if (args != null) {
            noteId = args.getInt("noteId", -1);
            gameName = args.getString("gameName");
            // A missing value gives 0, which means no header.
            headPadding = args.getInt("headPadding");
            groupId = args.getInt("groupid", -1);
        }
    }

    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> adapData, View view, int position, long id) {
        Object obj = adapData.getItemAtPosition(position);
        if (obj != null && obj instanceof Commentary) {
            selectedComment = (Commentary) obj;
            // An existing menu found by tag is reused so two menus never stack; only a newly
            // created one gets this fragment as its listener.
            Fragment fragment = getFragmentManager().findFragmentByTag("commentary_menu");
            if (fragment == null) {
                fragment = new DialogMenu();
                Bundle bundle = new Bundle();
                bundle.putInt("strArrayResID", R.array.commentary_menu);
                fragment.setArguments(bundle);
                ((DialogMenu) fragment).fragmentListener = this;
            }
            menuDialog = ((DialogMenu) fragment);
            menuDialog.show(getFragmentManager(), "commentary_menu");
        }
    }

    @Override
    public void onLastItemVisible() {
        page++;
        loadComments();
    }

    @Override
    public final void onFragmentResult(int what, Bundle result) {
        // A missing "201" value reads as 0 and runs the first action. Indices 5 and above 6 match
        // no case and only close the menu.
        int menu = result.getInt("201");
        Intent intent = null;
        // read now: the user may have signed in since the list opened
        sessionId = userManager.getSid();
        switch (menu) {
            case 0: {
                if (menuDialog != null) {
                    menuDialog.dismissAllowingStateLoss();
                }
                if (itemViewClickListener != null) {
                    // The host gets the adapter, no view and the stored comment, with -1 as the
                    // position.
                    itemViewClickListener.onItemViewClick(adapter, null, selectedComment, -1);
                }
                break;
            }
            case 1: {
                // The chat intent is only built when checkLogin returns true; a uid of 42 gives
                // the user id "xs42".
                if (UserManager.getInstance(getContext()).checkLogin(getActivity())) {
                    intent = new Intent(activity, EaseChatActivity.class);
                    intent.putExtra("chatType", 1);
                    intent.putExtra("userId", String.format("xs%s", selectedComment.userUid));
                    intent.putExtra("title", selectedComment.userName);
                    intent.putExtra("otherIco", selectedComment.userIcoURL);
                    intent.putExtra("otherName", selectedComment.userName);
                }
                break;
            }
            case 2: {
                // The session id is sent even when empty; the parameters go into the url, so
                // clearing the map afterwards does not change the request.
                ArrayMap<String, String> postParams = new ArrayMap<String, String>(3);
                postParams.put("sid", this.sessionId);
                postParams.put("friend", String.valueOf(this.selectedComment.userUid));
                String url = GlobleVar.buildUrl("friend_add?", postParams);
                this.sendRequest(url);
                postParams.clear();
                break;
            }
            case 3: {
                intent = new Intent(this.activity, UserSpaceActivity.class);
                intent.putExtra("uid", String.valueOf(this.selectedComment.userUid));
                intent.putExtra("type", 10);
                break;
            }
            case 6: {
                ArrayMap<String, String> postParams = new ArrayMap<String, String>(3);
                postParams.put("sid", this.sessionId);
                postParams.put("id", String.valueOf(this.selectedComment.commentId));
                String url = GlobleVar.buildUrl("forum_comment_del?", postParams);
                this.sendRequest(url);
                postParams.clear();
                break;
            }
            case 4: {
                // Muting needs both a session and VIP status; otherwise the user is told why and
                // no request is sent.
                if (TextUtils.isEmpty(this.sessionId)) {
                    AppManager.getInstance().showToast("\u767b\u5f55\u540e\u624d\u80fd\u64cd\u4f5c");
                } else if (!GlobleVar.isVip) {
                    LOLUtils.getInstance().showVipDialog(this.activity, "\u53ef\u4ee5\u7981\u8a00\u4e3b\u9898\u4e0b\u7684\u8bc4\u8bba");
                } else {
                    ArrayMap<String, String> postParams = new ArrayMap<String, String>(3);
                    postParams.put("sid", this.sessionId);
                    postParams.put("id", String.valueOf(this.selectedComment.commentId));
                    String url = GlobleVar.buildUrl("forum_comment_shut?", postParams);
                    this.sendRequest(url);
                    postParams.clear();
                }
            }
        }
        // The menu closes after every choice, and any intent starts only after that.
        if (menuDialog != null) {
            menuDialog.dismissAllowingStateLoss();
        }
        if (intent != null) {
            this.startActivity(intent);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting to page 1 makes the result replace the list instead of appending to it.
        page = 1;
        loadComments();
    }

    @Override
    public void onStop() {
        // Cancels comment loads and menu-action requests together, since they share the tag.
        if (httpClient != null) {
            httpClient.cancel(requestTag);
        }
        super.onStop();
    }

}
