/*
 * Shows one comment as a list header with its replies below, and lets the user post a reply or
 * like or dislike the header comment. onCreate reads the fragment arguments. onActivityCreated
 * builds the adapter and the header, reusing AppManager.currentCommentary when its id matches, and
 * then calls onRefresh to load the replies. The send button posts to an endpoint chosen by
 * commentaryType and reloads the list on success. Tapping a reply row retargets replyId. The like
 * status lives in AppManager.likeStatusMap, which this fragment shares with CommentaryListAdapter,
 * and every request carries requestTag so that onStop can cancel them.
 */
package com.renlerio.lol.ui.global;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.lib.basic.http.XSHttpClient;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.bean.Commentary;
import com.renlerio.lol.bean.NetResult;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.CommentaryListUICallBack;
import com.renlerio.lol.request.NetResultUICallback;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.listener.OnViewListener;
import com.renlerio.lol.ui.player.UserSpaceActivity;
import com.renlerio.lol.utils.UrlUtils;
import com.renlerio.support.view.CommentaryView;

import java.util.List;

public class CommentaryDetailFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, AdapterView.OnItemClickListener, OnViewListener {
    SwipeRefreshLayout refreshLayout;
    ListView listView;
    EditText inputEdit;
    ImageButton sendButton;
    CommentaryListAdapter adapter;
    CommentaryView headerView;
    /**
     * Blocks toggleLike while a like request is in flight, so a second tap before the response is
     * silently ignored.
     */
    boolean requesting = false;
    Commentary headCommentary;

    XSHttpClient httpClient;
    /**
     * Set from elapsedRealtime in onActivityCreated and passed with every request here, so onStop
     * can cancel them together.
     */
    long requestTag;

    /**
     * 10 selects the Comment/article_comment_* and Comment/ding|keng endpoints, 11 the
     * game_faxian_comment_* ones; any other value makes send, refresh and like do nothing.
     */
    int commentaryType;
    /**
     * 当前评论列表的评论ID
     */
    String commentaryId;
    /**
     * 回复评论的ID
     */
    String replyId;
    /**
     * 所属文章ID
     */
    String noteId;

    /**
     * Pixel size of the pitch2 dimension, filled in onActivityCreated; the list uses twice this
     * value horizontally and the header uses it on all sides.
     */
    int padding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            commentaryType = bundle.getInt("type");
            commentaryId = bundle.getString("commentary_id");
            // A reply starts out aimed at the thread's own comment; onItemClick retargets it and a
            // successful send resets it.
            replyId = commentaryId;

            noteId = bundle.getString("note_id");
        }
        // getInt returns 0 when "type" is absent, so a missing type falls back to 10.
        if (commentaryType == 0)
            commentaryType = 10;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_commentary_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.commentary_detail_swipe_refreshlayout);
        listView = (ListView) view.findViewById(R.id.commentary_detail_listview);
        inputEdit = (EditText) view.findViewById(R.id.commentary_detail_comment_input_et);
        sendButton = (ImageButton) view.findViewById(R.id.commentary_detail_comment_send_imgbtn);

        refreshLayout.setOnRefreshListener(this);
        sendButton.setOnClickListener(this);

        listView.setOnItemClickListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        padding = getResources().getDimensionPixelSize(R.dimen.pitch2);

        listView.setDividerHeight(0);
        listView.setPadding(padding * 2, 0, padding * 2, 0);

        adapter = new CommentaryListAdapter(getActivity(), null);
        // With type 20 the adapter refuses to open another detail screen from a reply row's
        // comment-count tap and shows its error toast instead.
        adapter.commentaryType = 20;
        adapter.noteId = noteId;

        // add head view
        headerView = new CommentaryView(getActivity());
        headerView.setPadding(padding, padding, padding, padding);
        headerView.setBackgroundResource(R.drawable.list_item_bg_normal);
        // -1 marks the header; this fragment's onViewClick ignores the position and always acts on
        // headCommentary.
        headerView.position = -1;
        // Header clicks go to this fragment, while row clicks go to the adapter's own onViewClick.
        headerView.listener = this;
        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(headerView);

        AppManager manager = AppManager.getInstance();
            // Reuses the comment the adapter stored before launching only if its commentId, turned
            // into a string, equals commentaryId. For example, commentId 42 matches "42".
            // Otherwise an empty Commentary stands in until the refresh fills the header, which
            // keeps a stale thread's comment from showing after onNewIntent.
            headCommentary = manager.currentCommentary != null && (("" + manager.currentCommentary.commentId).equals(commentaryId))
                    ? manager.currentCommentary
                    : null;
        if (headCommentary == null) {
            headCommentary = new Commentary();
        }
        // onDestroyView clears this flag on the shared currentCommentary, which may be this same
        // object.
        headCommentary.isHead = true;
        headerView.setCommentary(headCommentary);
        listView.setAdapter(adapter);

        httpClient = AppManager.getInstance().getHttpClient();
        requestTag = SystemClock.elapsedRealtime();
        // onRefresh is called directly rather than by a swipe, so the spinner has to be started by
        // hand.
        refreshLayout.setRefreshing(true);

        if (headCommentary == null)
            headCommentary = new Commentary();
        onRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commentary_detail_comment_send_imgbtn:
                // Concatenating with "" turns the Editable into a String. Whitespace-only text is
                // not empty and is still sent.
                String content = inputEdit.getText() + "";
                if (TextUtils.isEmpty(content)) {
                    Animation shakeAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                    inputEdit.startAnimation(shakeAnim);
                } else {
                    String sid = UserManager.getInstance(getActivity().getApplicationContext()).getSid();
                    // When no session id is stored, the user only gets a login prompt and no
                    // request is made.
                    if (TextUtils.isEmpty(sid)) {
                        String toastText = getString(R.string.toast_prompt_to_login);
                        AppManager.getInstance().showToast(toastText);
                    } else {
                        showProgress(getString(R.string.loading));

                        ArrayMap<String, String> params = new ArrayMap<>();

                        String url = null;
                        // For type 10 the note id goes in the "id" parameter, and for 11 it goes
                        // into the path. Any other type undoes the progress dialog and returns
                        // before sending.
                        switch (commentaryType) {
                            case 10:
                                url = GlobleVar.buildUrl(String.format("Comment/article_comment_add"));
                                params.put("id", noteId);
                                break;

                            case 11:
                                url = GlobleVar.buildUrl("game_faxian_comment_add/" + noteId);
                                break;

                            default:
                                dismissProgress();
                                return;
                        }
                        params.putAll(UrlUtils.getCommonParams());
                        params.put("sid", sid);
                        params.put("content", content);
                        // Either the thread's comment id or the id of a tapped reply, as set by
                        // onItemClick.
                        params.put("replyid", replyId);
                        httpClient.request(url, params, requestTag,
                                new NetResultUICallback() {
                                    @Override
                                    public void onResult(NetResult result) {
                                        dismissProgress();
                                        // Only statue == 1 counts as success. Then the reply
                                        // target, input, hint and keyboard are reset and the list
                                        // reloads. On any other result only the progress dialog
                                        // closes and the typed text stays.
                                        if (result != null && result.statue == 1) {
                                            replyId = commentaryId;
                                            inputEdit.setText("");
                                            inputEdit.setHint(getString(R.string.comment_idea));
                                            inputEdit.clearFocus();
                                            AppManager.getInstance().setSoftInputVisibility(View.GONE, inputEdit);

                                            refreshLayout.setRefreshing(true);
                                            onRefresh();
                                        }
                                    }
                                });
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels every request that carries this fragment's tag, covering refresh, send and like
        // requests.
        httpClient.cancel(requestTag);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            adapter.clear();
        }
        // Resets isHead on the shared object, since headCommentary may be the same instance that
        // was set in onActivityCreated.
        Commentary commentary = AppManager.getInstance().currentCommentary;
        if (commentary != null) {
            commentary.isHead = false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object object = parent.getItemAtPosition(position);
        // The header was added without data, so its item is null and fails this check. Only reply
        // rows can change the reply target.
        if (object != null && object instanceof Commentary) {
            Commentary commentary = (Commentary) object;
            inputEdit.requestFocus();
            inputEdit.setHint("@\t" + commentary.userName);
            // Later sends reply to this comment until a successful send sets replyId back to
            // commentaryId.
            replyId = "" + commentary.commentId;

            AppManager.getInstance().setSoftInputVisibility(View.VISIBLE, inputEdit);
        }
    }

    @Override
    public void onRefresh() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("appinfo", AppManager.getInstance().getAppInfo());

        String commentaryUrl = null;
        switch (commentaryType) {
            case 10:
                // The comment id is appended straight after "reply". For example, commentaryId
                // "42" gives ".../id/reply42".
                commentaryUrl = GlobleVar.buildUrl("Comment/article_comment_list/style/2/id/reply" + commentaryId, false);
                break;

            case 11:
                commentaryUrl = GlobleVar.buildUrl("game_faxian_comment_list/reply" + commentaryId, false);
                break;
        }

        if (!TextUtils.isEmpty(commentaryUrl)) {
            // Re-asserts the header flag before each load, because the object may be shared and
            // reset elsewhere.
            if (headCommentary != null)
                headCommentary.isHead = true;
            CommentaryListUICallBack callBack = new CommentaryListUICallBack() {
                @Override
                public void onResult(List<Commentary> commentaries) {
                    refreshLayout.setRefreshing(false);
                    // A null or empty result leaves the current rows and header untouched; the
                    // spinner stops in either case.
                    if (commentaries != null && !commentaries.isEmpty()
                            && adapter != null) {
                        adapter.setData(commentaries);

                        // The shared map is keyed by the comment id string. Only an Integer value
                        // (1 or 0 as stored by toggleLike) overrides the header's likeStatue
                        // before it is redrawn.
                        Object result = AppManager.getInstance().likeStatusMap.get("" + commentaryId);
                        if (result != null && result.getClass() == Integer.class)
                            headCommentary.likeStatue = (Integer) result;

                        headerView.setCommentary(headCommentary);
                    }
                }
            };
            callBack.commentary = headCommentary;
            httpClient.request(commentaryUrl,
                    null, requestTag, callBack);
        }
    }

    @Override
    public final void onViewClick(View v, int position, Bundle bundle) {
        switch (v.getId()) {
            case R.id.commentary_like_ctv:
                AppManager.getInstance().animateView(v, 150);
                if (headCommentary != null) {
                    // The like view's checked state when this runs selects type 1 (the ding path)
                    // or 0 (the keng path).
                    if (((CheckedTextView) v).isChecked()) {
                        toggleLike(1, "" + headCommentary.commentId);
                    } else {
                        toggleLike(0, "" + headCommentary.commentId);
                    }
                }
                break;

            case R.id.commentary_ico_roundiv:
            case R.id.commentary_user_name_tv:
                if (headCommentary != null) {
                    Intent intent = new Intent(getActivity(), UserSpaceActivity.class);
                    intent.putExtra("uid", headCommentary.userUid + "");
                    // Opens the header author's user space with type 10, the same extras the
                    // adapter sends for row authors.
                    intent.putExtra("type", 10);
                    getActivity().startActivity(intent);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 顶和踩
     *
     * @param id 评论ID
     */
    private void toggleLike(final int type, final String id) {
        if (requesting) return;
        UserManager userManager = UserManager.getInstance(getActivity().getApplicationContext());
        String sid = userManager.getSid();
        if (TextUtils.isEmpty(sid)) {
            AppManager.getInstance().showToast(getActivity().getString(R.string.toast_prompt_to_login));
        } else {
            // isNew is 1 when the map has no entry for this id in the current process, and 0 once
            // any vote has been recorded. For example, the first tap on comment "42" sends isnew 1
            // and the next sends 0.
            boolean uncertain = AppManager.getInstance().likeStatusMap.get(id) == null;
            int isNew = uncertain ? 1 : 0;
            String url = null;

            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("sid", sid);
            params.put("code", GlobleVar.getCode(getActivity()));
            // For type 11 the vote type is part of the path. For example, id "42", type 1 and
            // isNew 1 give "game_faxian_comment_ding/42/1/1".
            switch (commentaryType) {
                case 10:
                    if (type == 1)
                        url = String.format("Comment/ding/commentid/%s/isnew/%s", id, isNew);
                    else
                        url = String.format("Comment/keng/commentid/%s/isnew/%s", id, isNew);
                    break;

                case 11:
                    url = String.format("game_faxian_comment_ding/%s/%s/%s", id, type, isNew);
                    break;

                default:
                    return;
            }
            // sid and code go into the query with the common params.
            url = GlobleVar.buildUrl(url, params);

            requesting = true;
            // The status is recorded before the response arrives and whatever its outcome, so list
            // rows and later votes see it at once.
            AppManager.getInstance().likeStatusMap.put(id, type);
            httpClient.request(url, null, requestTag,
                    new NetResultUICallback() {
                        @Override
                        public void onResult(NetResult result) {
                            // The guard is cleared on any callback, whatever the result.
                            requesting = false;
                        }
                    });
        }
    }
}
