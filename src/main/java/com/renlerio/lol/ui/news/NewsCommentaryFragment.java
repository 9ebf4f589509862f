/*
 * Shows a news item's comment thread above a quick-reply box. The news id comes from the "news_id"
 * argument. It embeds CommentaryListFragment in a child frame and registers itself as the list's
 * viewListener, so reply taps arrive in onViewClick, which stores replyId and sets an "@name"
 * hint. onClick posts the text with sid, code, content, id and an optional replyid. On success it
 * clears the draft and reply target and reloads the list if it is on its first page. Unsent text
 * is kept as a draft in preferences under newsId + "_review": it is saved in onDestroy and before
 * a login prompt, and restored in onResume.
 */
package com.renlerio.lol.ui.news;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;

import com.lib.basic.http.XSHttpClient;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.bean.NetResult;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.NetResultUICallback;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.global.CommentaryListFragment;
import com.renlerio.lol.ui.listener.OnViewListener;

public class NewsCommentaryFragment extends BaseFragment implements
        View.OnClickListener, OnViewListener {

    String newsId;
    EditText inputEditText;
    ImageView sendButton;
    /**
     * Null means a top-level comment. onViewClick sets it, and a successful post clears it.
     */
    String replyId;
    CommentaryListFragment commentaryList;
    /**
     * Fetched lazily on the first send.
     */
    XSHttpClient httpClient;

    public NewsCommentaryFragment() {
        super();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments newsId stays null, and the draft key becomes "null_review" through
            // string concatenation.
            newsId = bundle.getString("news_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_commentary_main,
                container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inputEditText = (EditText) view
                .findViewById(R.id.fragment_commentary_fast_review_et);
        sendButton = (ImageView) view
                .findViewById(R.id.fragment_commentary_fast_review_send_iv);
        // The fragment handles its own clicks, dispatching by view id in onClick.
        sendButton.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        commentaryList = new CommentaryListFragment();
        // The list reports reply taps back through onViewClick.
        commentaryList.viewListener = this;
        Bundle arguments = new Bundle();
        arguments.putString("note_id", newsId);
        arguments.putInt("type", 10);
        commentaryList.setArguments(arguments);
        // commitAllowingStateLoss commits even after the activity has saved its state, at the cost
        // of the transaction possibly being lost on restore.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragment_commentary_content_frame, commentaryList, "news_comment")
                .commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        String review = AppManager.getInstance().getPreferences()
                .getString(newsId + "_review", null);
        // A stored draft replaces the box only when it holds at most one character, so text typed
        // in this session is not overwritten. For example, "a" is replaced by the draft, while
        // "ab" is kept.
        if (!TextUtils.isEmpty(review) && inputEditText.getText().length() <= 1) {
            inputEditText.setText(review);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a non-empty box is written. An empty box leaves the stored draft as it was; a
        // successful send has already removed it.
        String review = "" + inputEditText.getText();
        if (!TextUtils.isEmpty(review)) {
            AppManager.getInstance().getPreferences().edit()
                    .putString(newsId + "_review", review).commit();
        }
    }

    @Override
    public final void onViewClick(View view, int params, Bundle more) {
        // A null view means the list passed the reply target in the Bundle. A missing or zero
        // commentary_id is ignored.
        if (view == null) {
            if (more != null) {
                int id = more.getInt("commentary_id", 0);
                if (id > 0) {
                    replyId = String
                            .valueOf(id);
                    String username = more.getString("commentary_username");
                    inputEditText.setHint("@\t" + username);
                    inputEditText.requestFocus();
                    AppManager.getInstance().setSoftInputVisibility(View.VISIBLE,
                            inputEditText);
                }
            }
        } else {
            switch (view.getId()) {
                case R.id.commentary_reply_tv:
                    // The reply id travels in the view_tag tag as an Integer and the name in
                    // view_tag_0. A tag that is not an Integer leaves any earlier replyId in
                    // place.
                    Object oreplyId = view.getTag(R.id.view_tag);
                    if (oreplyId != null && (oreplyId instanceof Integer)) {
                        replyId = "" + ((Integer) oreplyId).intValue();
                    }
                    String name = null;
                    Object oname = view.getTag(R.id.view_tag_0);
                    if (oname != null && (oname instanceof String)) {
                        name = (String) oname;
                    }
                    // The hint and keyboard change only when both the id and the name are known.
                    if (!TextUtils.isEmpty(replyId) && !TextUtils.isEmpty(name)) {
                        inputEditText.setHint("@" + name + ":");
                        inputEditText.requestFocus();
                        AppManager.getInstance().setSoftInputVisibility(View.VISIBLE,
                                inputEditText);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_commentary_fast_review_send_iv:
                String text = "" + inputEditText.getText();
                // Empty text shakes the box instead of sending.
                if (TextUtils.isEmpty(text)) {
                    inputEditText.startAnimation(AnimationUtils.loadAnimation(
                            getActivity().getApplicationContext(), R.anim.shake));
                } else {
                    String sid = UserManager
                            .getInstance(getActivity().getApplicationContext()).getSid();
                    // Logged out: the text is saved as a draft before the login check, so onResume
                    // can put it back after the user returns.
                    if (TextUtils.isEmpty(sid)) {
                        String mText = getString(R.string.toast_prompt_to_login);
                        AppManager.getInstance().showToast(mText);
                        AppManager.getInstance().getPreferences().edit()
                                .putString(newsId + "_review", text).commit();
                        UserManager
                                .getInstance(getActivity().getApplicationContext())
                                .checkLogin(getActivity());
                    } else {
                        // Disabled while the request runs; the callback re-enables it whatever the
                        // result.
                        sendButton.setEnabled(false);
                        showProgress(getString(R.string.loading));
                        ArrayMap<String, String> mParams = new ArrayMap<String, String>();
                        mParams.put("sid", sid);
                        mParams.put("code", GlobleVar
                                .getCode(getActivity().getApplicationContext()));
                        mParams.put("content", text);
                        mParams.put("id", newsId);
                        // replyid is sent only when a reply target was chosen.
                        if (!TextUtils.isEmpty(replyId)) {
                            mParams.put("replyid", replyId);
                        }
                        String url = GlobleVar
                                .buildUrl("Comment/article_comment_add");
                        if (httpClient == null) {
                            httpClient = AppManager.getInstance().getHttpClient();
                        }
                        httpClient.request(url, mParams, null,
                                new NetResultUICallback() {
                                    @Override
                                    public final void onResult(NetResult result) {
                                        sendButton.setEnabled(true);
                                        dismissProgress();
                                        if (result != null) {
                                            // The server's msg is shown on both success and
                                            // failure.
                                            NewsCommentaryFragment.showToast(result.msg);
                                            if (result.isSuccess()) {
                                                // Putting null into SharedPreferences removes the
                                                // key, which drops the draft.
                                                AppManager.getInstance().getPreferences().edit()
                                                        .putString(newsId + "_review",
                                                                null).commit();
                                                replyId = null;
                                                inputEditText.setHint(inputEditText.getContext()
                                                        .getString(R.string.comment_hint_add));
                                                inputEditText.setText("");
                                                inputEditText.clearFocus();
                                                AppManager.getInstance()
                                                        .setSoftInputVisibility(View.GONE,
                                                                inputEditText);
                                                // The list reloads only when it is on page 1 or
                                                // lower, and page is then forced to 1. A reader
                                                // paged to page 3 sees no refresh.
                                                if (commentaryList != null && commentaryList.page <= 1) {
                                                    commentaryList.page = 1;
                                                    commentaryList.loadComments();
                                                }
                                            }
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

}
