/*
 * Lists paged comments for the news item whose id arrives in the "id" extra. A pull from the top
 * reloads page 1, and reaching the last row loads the next page. Page 1 replaces the rows and
 * later pages are appended. The send button posts a new comment, or a reply when a tapped comment
 * has set replyId, and then refreshes if the list is still on page 1. Posting and replying first
 * require a session id, otherwise the login screen opens. The title bar can open a separate
 * compose screen, whose successful result triggers a refresh.
 */
package com.renlerio.lol.ui.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.lib.basic.http.XSHttpClient;
import com.lib.support.pulltorefresh.PullToRefreshBase;
import com.lib.support.pulltorefresh.PullToRefreshBase.Mode;
import com.lib.support.pulltorefresh.PullToRefreshBase.OnLastItemVisibleListener;
import com.lib.support.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.bean.Commentary;
import com.renlerio.lol.bean.NetResult;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.CommentaryListUICallBack;
import com.renlerio.lol.request.NetResultUICallback;
import com.renlerio.lol.ui.adapter.CommentAdapter;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.listener.OnViewListener;
import com.renlerio.lol.ui.more.LoginMainActivity;
import com.renlerio.lol.ui.player.UserSpaceActivity;
import com.renlerio.lol.utils.UrlUtils;

import java.util.List;

public class CommentListActivity extends BaseActivity implements OnItemClickListener,
        OnLastItemVisibleListener, OnRefreshListener<ListView>,
        OnViewListener {

    private ListView listView;
    @InjectView(R.id.g_ptr_listview)
    PullToRefreshListView ptrLV;
    private String newsId;
    /**
     * The page that the next load requests. onRefresh sets it to 1 and onLastItemVisible increases
     * it by one.
     */
    int page = 1;
    private Context context;

    @InjectView(R.id.comment_list_review_et)
    EditText reviewET;

    CommentAdapter adapter;

    private UserManager userManager;

    private String userSid;

    private String channelCode;

    private String[] menuItems = new String[]{"发短消息", "访问Ta空间", "回复此评论", "取消"};

    @OnClick(R.id.comment_list_send_iv)
    public void commentOnClick(View view) {
        switch (view.getId()) {
            case R.id.comment_list_send_iv:
                // The session id is read again on every send, so a login made since the screen
                // opened is picked up.
                userSid = userManager.getSid();

                String content = "" + reviewET.getText();
                // Empty text only shakes the field, and nothing is sent.
                if (TextUtils.isEmpty(content)) {
                    Animation shake = AnimationUtils
                            .loadAnimation(getApplicationContext(), R.anim.shake);
                    reviewET.startAnimation(shake);
                    return;
                }
                // Without a news id, the send silently does nothing.
                if (TextUtils.isEmpty(this.newsId)) {
                    return;
                } else {
                    sending = true;
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(reviewET.getWindowToken(), 2);
                }
                if (TextUtils.isEmpty(userSid)) {
                    showToast("请登录后评论");
                    startActivity(new Intent(this, LoginMainActivity.class));
                    return;
                }
                // "code" and "replyid" are added only when they are non-empty. Replying to comment
                // 57 sends replyid "57" next to the content and news id.
                ArrayMap<String, String> params = new ArrayMap<String, String>();
                params.put("sid", userSid);
                if (!TextUtils.isEmpty(channelCode))
                    params.put("code", channelCode);
                if (!TextUtils.isEmpty(replyId))
                    params.put("replyid", replyId);
                params.put("content", content);
                params.put("id", this.newsId);
                showProgress(getResources().getString(R.string.loading));
                String url = GlobleVar.buildUrl("Comment/article_comment_add", true);
                httpClient.request(url, params, requestTag, new NetResultUICallback() {

                    @Override
                    public final void onResult(NetResult result) {
                        sending = false;
                        // 请求完成了，无论成功还是失败
                        dismissProgress();
                        if (result != null) {
                            showToast(result.msg + "");
                            // On status 1 the reply target is cleared and the default hint
                            // restored, so the next send is a plain comment.
                            if (result.statue == 1) {// 成功添加
                                reviewET.clearFocus();
                                AppManager.getInstance().setSoftInputVisibility(View.GONE, reviewET);
                                replyId = null;
                                reviewET.getText().clear();
                                reviewET.setHint(getResources().getString(R.string.comment_idea));
                                // The list is reloaded only while on page 1. When later pages are
                                // loaded, the new comment is not fetched here.
                                if (page <= 1) {
                                    onRefresh(ptrLV);
                                }
                            }
                        }
                    }
                });
                break;

            default:
                break;
        }
    }

    XSHttpClient httpClient;

    private String requestTag = "CommentListActivity";

    /**
     * Requests the page held in page with the common parameters, plus the session id when there is
     * one.
     */
    private void loadComments() {
        // 加载页面操作
        if (page == 1) {
            // Only the first page shows a blocking progress dialog. Later pages load behind the
            // list.
            showProgress(getResources().getString(R.string.loading));
        }
        String url = GlobleVar.buildUrl("Comment/article_comment_list/id/" + newsId + "/p/" + page);
        ArrayMap<String, String> params = new ArrayMap<String, String>(3);
        params.putAll(UrlUtils.getCommonParams());
        if (!TextUtils.isEmpty(userSid))
            params.put("sid", userSid);
        // The page is captured so the callback knows which page it answered. A page-2 request
        // still appends even if a pull-to-refresh has since reset page to 1.
        final int requestPage = page;
        httpClient.request(url, params, requestTag,
                new CommentaryListUICallBack() {

                    @Override
                    public final void onResult(List<Commentary> comments) {
                        // The refresh indicator is stopped for every result, including a null
                        // list.
                        ptrLV.onRefreshComplete();
                        // 请求完成了，无论成功还是失败
                        dismissProgress();
                        // Page 1 replaces the rows and later pages append to them.
                        if (adapter != null && comments != null) {
                            if (requestPage <= 1) {
                                adapter.setData(comments);
                            } else {
                                adapter.addData(comments);
                            }
                        }
                        // The adapter is null after onDestroy, and then nothing is focused. When
                        // the list is empty after a load, the reply box gets focus.
                        if (adapter != null
                                && adapter.getCount() <= 0) {
                            focusReplyBox();
                        }
                    }
                });
    }

    String replyId;
    boolean sending = false;

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // Rows that are not Commentary objects are ignored.
        Object obj = parent.getItemAtPosition(position);
        if (obj == null || !(obj instanceof Commentary))
            return;
        final Commentary comment = (Commentary) obj;
        if (TextUtils.isEmpty(userManager.getSid())) {
            showLongToast(getResources().getString(R.string.toast_prompt_to_login));
            startActivity(new Intent(context, LoginMainActivity.class));
        } else {
            // Sets the reply target and shows "@", a tab and the author's name as the hint. The
            // next send then goes out as a reply.
            replyId = comment.commentId + "";// 回复评贴id
            reviewET.getText().clear();
            reviewET.setHint("@\t" + comment.userName);
            focusReplyBox();
        }
    }

    /**
     * Focuses the review field, clicks it and shows the soft keyboard. It is used after an empty
     * load and when choosing a reply target.
     */
    final void focusReplyBox() {
        reviewET.requestFocus();
        reviewET.performClick();
        AppManager.getInstance().setSoftInputVisibility(View.VISIBLE, reviewET);
    }

    @Override
    public final void onViewClick(View view, int position, Bundle bundle) {
        switch (view.getId()) {
            case R.id.view_comment_user_icon_iv:
                if (bundle != null) {
                    int toUid = bundle.getInt("user_uid");
                    if (toUid > 0) {
                        Intent intent = new Intent(this, UserSpaceActivity.class);
                        // The uid is passed as a string, together with a type extra of 10.
                        intent.putExtra("uid", String.valueOf(toUid));
                        intent.putExtra("type", 10);
                        startActivity(intent);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected final void performNavigation(int navigateId) {
        // Id 1 closes the screen and id 0 opens the compose screen; any other id is ignored.
        if (navigateId == 1) {
            finish();
        } else if (navigateId == 0) {
            Intent intent = new Intent(context, NewsCommentActivity.class);
            intent.putExtra("id", newsId);
            intent.putExtra("action", "newsComment");
            // Request code 1001 is matched in onActivityResult to refresh the list.
            startActivityForResult(intent, 1001);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for request 1001 reloads the list; other results are passed on to super
        // unchanged.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 1001:
                        onRefresh(ptrLV);
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The news id is read before super.onCreate runs, so it is set before the base class's
        // setup.
        newsId = getIntent().getStringExtra("id");
        super.onCreate(savedInstanceState);
        context = this;
        initContentLayout(R.layout.act_comment_listr, true);
        setTitleBarButtons("back", getString(R.string.commentary), null);
        // Injection must follow initContentLayout, because the bound views only exist once the
        // layout is set.
        ButterKnife.inject(this);
        httpClient = AppManager.getInstance().getHttpClient();
        channelCode = GlobleVar.getCode(getApplicationContext());
        userManager = UserManager.getInstance(context);
        // Pulling only works from the top. More pages load through the last-item listener instead.
        ptrLV.setMode(Mode.PULL_FROM_START);
        ptrLV.setOnRefreshListener(this);
        ptrLV.setOnLastItemVisibleListener(this);
        listView = ptrLV.getRefreshableView();
        listView.setScrollingCacheEnabled(false);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        listView.setSelector(getResources().getDrawable(
                R.drawable.g_blue_drawable));
        listView.setScrollbarFadingEnabled(true);
        listView.setOnItemClickListener(this);
        listView.setDivider(getResources().getDrawable(R.drawable.line));
        adapter = new CommentAdapter(this);
        // The adapter reports avatar taps back through onViewClick. The adapter's action views are
        // hidden.
        adapter.onViewListener = this;
        adapter.actionVisibility = View.GONE;
        listView.setAdapter(adapter);

        reviewET.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The comment icon shows only while the field is empty.
                if (s.length() == 0) {
                    reviewET.setCompoundDrawablesWithIntrinsicBounds(
                            R.drawable.ic_comment_gray, 0, 0, 0);
                } else {
                    reviewET.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }
        });
        // Loads page 1 once the view setup is complete.
        onRefresh(ptrLV);
    }

    @Override
    protected void onDestroy() {
        // The adapter is released and nulled. loadComments' callback checks for null, so a late
        // response after destroy updates nothing.
        if (adapter != null) {
            adapter.release();
        }
        adapter = null;
        super.onDestroy();
    }

    @Override
    public void onLastItemVisible() {
        // Each last-row event moves to the next page and loads it.
        page += 1;
        loadComments();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A refresh always restarts from page 1, so the loaded rows are replaced.
        page = 1;
        loadComments();
    }

    @Override
    protected void onResume() {
        // Refreshes the session id that loadComments sends, in case the user logged in while away.
        userSid = userManager.getSid();
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing focus when the screen stops lets the field give up focus and the keyboard while
        // it is not visible.
        reviewET.clearFocus();
    }
}
