/*
 * Shows one comment with its replies and lets the user post a reply. onCreate reads comment_id and
 * note_id from the arguments and onViewCreated finds the list and input. onActivityCreated adds a
 * CommentaryView header, attaches the adapter and requests the reply list, which ReplyListCallback
 * puts into the adapter and header. Tapping a reply selects it as the reply target, and the send
 * button posts with that target or the main comment as replyid. Every request is tagged with
 * startTime so onStop cancels them together.
 */
package com.renlerio.lol.ui.find;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.lib.basic.http.XSHttpClient;
import com.lib.basic.http.XSRequest;
import com.lib.basic.http.XSUICallback;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.bean.Commentary;
import com.renlerio.lol.bean.NetRes;
import com.renlerio.lol.bean.NetResParser;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.CommentListCallback;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.global.CommentaryListAdapter;
import com.renlerio.lol.ui.more.LoginMainActivity;
import com.renlerio.lol.utils.UrlUtils;
import com.renlerio.support.view.CommentaryView;

import java.util.Collections;
import java.util.List;

public class FinCommentaryDetailFragment extends BaseFragment implements View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    /**
     * A page of 1 or less makes loaded replies replace the adapter data; a larger page appends
     * them.
     */
    int page = 1;
    /**
     * commentId and noteId come from the arguments and stay 0 when absent, which blocks posting.
     */
    int commentId;
    int noteId;
    int spacing;

    Commentary commentary;
    /**
     * The reply chosen in the list. Null means the reply goes to commentId itself.
     */
    Commentary replyTarget;
    /**
     * The input's hint from the layout, restored when the reply target is cleared.
     */
    String defaultHint;
    CommentaryListAdapter adapter;
    XSHttpClient httpClient;

    ListView listView;

    EditText commentInput;

    // also the tag of this fragment's requests, cancelled in onStop
    long startTime;

    CommentaryView headerView;
    UserManager userManager;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        spacing = getResources().getDimensionPixelSize(R.dimen.pitch2);

        headerView = new CommentaryView(getActivity());
        headerView.setBackgroundColor(Color.WHITE);
        // The header is added before setAdapter because ListView on older Android versions rejects
        // headers added after an adapter is set.
        listView.addHeaderView(headerView);

        adapter = new CommentaryListAdapter(getActivity(), null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        // Set before any request is built so every request from this fragment shares one tag.
        startTime = SystemClock.elapsedRealtime();

        httpClient = AppManager.getInstance().getHttpClient();
        userManager = UserManager.getInstance(getActivity().getApplicationContext());

        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.put("sid", userManager.getSid());
        params.put("appinfo", AppManager.getInstance().getAppInfo());

        // An empty Commentary is created when none exists, so the callback and the header always
        // have an object to work with.
        if (commentary == null)
            commentary = new Commentary();

        String url = GlobleVar.buildUrl("game_faxian_comment_list/reply" + commentId,Collections.EMPTY_MAP);
        XSRequest request = new XSRequest();
        request.url = url;
        request.addParams(UrlUtils.getCommonParams());
        request.tag = startTime;
        // The callback receives the commentary object, which onResult later hands to the header.
        request.callback = new ReplyListCallback(this, commentary);
        httpClient.execute(request);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.commentary_detail_comment_send_imgbtn:
                // Appending "" turns the Editable into a String.
                String commentString = commentInput.getText() + "";
                // Empty input shakes the field instead of sending.
                if (TextUtils.isEmpty(commentString)) {
                    Animation shakeAnimation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(),
                            R.anim.shake);
                    commentInput.startAnimation(shakeAnimation);
                } else {
                    UserManager userManager = UserManager.getInstance(getActivity().getApplicationContext());
                    String session = userManager.getSid();
                    // Without a session id, the login screen opens and a toast is shown; nothing
                    // is sent.
                    if (TextUtils.isEmpty(session)) {
                        Intent intent = new Intent(getActivity(), LoginMainActivity.class);
                        startActivity(intent);
                        AppManager.getInstance().showToast("登录才可以评论");
                    } else {
                        // Both ids must be positive. With missing arguments they are 0, so the
                        // error toast is shown instead.
                        if (noteId > 0 && commentId > 0) {
                            ArrayMap<String, String> postData = new ArrayMap<>();
                            postData.put("content", commentString);
                            postData.put("replyid", "" + commentId);
                            postData.put("sid", session);
                            XSRequest request = new XSRequest();
                            // The note id goes into the path, e.g. note 12 posts to
                            // "game_faxian_comment_add/12".
                            request.url = GlobleVar.buildUrl("game_faxian_comment_add/" + noteId, Collections.EMPTY_MAP);
                            request.tag = startTime;
                            request.addParams(UrlUtils.getCommonParams());
                            request.addParam("content",commentString);
                            // The reply targets the selected replyTarget when there is one, else
                            // commentId.
                            request.addParam("replyid", "" + (replyTarget != null ? replyTarget.commentId : commentId));
                            request.addParam("sid",session);
                            request.callback = new PostReplyCallback(this);
                            httpClient.execute(request);
                        } else {
                            AppManager.getInstance().showToast("数据错误，稍后打开此页");
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            commentId = bundle.getInt("comment_id");
            noteId = bundle.getInt("note_id");
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_commentary_detail, container, false);
        return view;
    }

    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * getItemAtPosition accounts for the header row. A header added with addHeaderView(View) has
     * null data, so tapping it fails the instanceof check and is ignored.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object tag = parent.getItemAtPosition(position);
        if (tag != null && tag instanceof Commentary) {
            Commentary entity = (Commentary) tag;
            // Tapping the current target again clears it, restores the hint and erases the text.
            // Tapping any other reply makes it the target, with a hint such as "@name".
            if (replyTarget != null && entity.commentId == replyTarget.commentId) {
                replyTarget = null;
                commentInput.setHint(defaultHint);
                commentInput.setText("");
            } else {
                commentInput.setHint("@" + entity.userName);
                replyTarget = entity;
            }
            commentInput.performClick();
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels every request still pending under this fragment's startTime tag.
        httpClient.cancel(startTime);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.commentary_detail_listview);
        commentInput = (EditText) view.findViewById(R.id.commentary_detail_comment_input_et);
        view.findViewById(R.id.commentary_detail_comment_send_imgbtn).setOnClickListener(this);

        listView.setDividerHeight(0);
        // The hint is captured here, before onItemClick can change it.
        defaultHint = commentInput.getHint() + "";
    }

    /**
     * A static nested class holding an explicit fragment reference, so it carries no implicit
     * outer-instance reference.
     */
    static class ReplyListCallback extends CommentListCallback {
        final FinCommentaryDetailFragment fragment;

        ReplyListCallback(FinCommentaryDetailFragment fragment, Commentary ent) {
            super(ent);
            this.fragment = fragment;
        }

        @Override
        public final void onResult(List<Commentary> result) {
            // A null result leaves both the list and the header unchanged.
            if(null != result){
                if (fragment.page <= 1) {
                    fragment.adapter.setData(result);
                } else {
                    fragment.adapter.addData(result);
                }

                fragment.headerView.setCommentary(fragment.commentary);
            }

        }
    }

    static class PostReplyCallback extends XSUICallback<Object> {
        final FinCommentaryDetailFragment fragment;

        PostReplyCallback(FinCommentaryDetailFragment fragment) {
            super();
            this.fragment = fragment;
        }

        @Override
        public final Object parseResponse(String response) {
            return new NetResParser().parseJson(response);
        }

        /**
         * Only a NetRes result is acted on: its msg is shown as a toast.
         */
        @Override
        public final void onResult(Object result) {
            if(null != result && result instanceof NetRes){
                FinCommentaryDetailFragment.showToast(((NetRes)result).msg);
            }
        }
    }
}
