/*
 * Shows one discovered app's detail as a list header above its comments. noteId comes from the
 * arguments in onCreate. The header and CommentaryListAdapter are attached in onActivityCreated,
 * after onViewCreated has found the list, and the first load starts there. onRefresh sends two
 * independent requests under requestTag: the detail fills the header through showDetail, and the
 * comment list feeds the adapter and is the only one that stops the spinner. Posting a comment
 * uses the same tag and refreshes on success. onDestroyView cancels anything still pending under
 * that tag, and every callback also returns early once viewDestroyed is set.
 */
package com.renlerio.lol.ui.find;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.basic.http.JSONObjectUICallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.bean.Commentary;
import com.renlerio.lol.bean.NetResult;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.CommentaryListUICallBack;
import com.renlerio.lol.request.NetResultUICallback;
import com.renlerio.lol.ui.global.CommentaryListAdapter;
import com.renlerio.lol.utils.UrlUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * One discovered app (argument "note_id"): its title, app, text, tags and pictures above its
 * comments, and a box to comment on it. A comment's reply count opens its thread (type 11).
 */
public class FindDetailFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener {
    int noteId;
    String requestTag;
    SwipeRefreshLayout refreshLayout;
    ListView listView;
    EditText inputEdit;
    View headerView;
    CommentaryListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments give noteId 0, which is still used in the request paths.
        noteId = getArguments() == null ? 0 : getArguments().getInt("note_id");
        // hashCode makes the tag unique per instance, so cancelling one fragment's requests does
        // not cancel those of another fragment showing the same note.
        requestTag = "FindDetailFragment" + noteId + hashCode();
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
        view.findViewById(R.id.commentary_detail_comment_send_imgbtn).setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_find_detail_head, listView, false);
        // Passing isSelectable false means taps on the header are not list item clicks. On older
        // Android versions the header must be added before setAdapter.
        listView.addHeaderView(headerView, null, false);
        adapter = new CommentaryListAdapter(getActivity(), null);
        // The type and noteId are set before any data arrives, so every comment row can open its
        // thread.
        adapter.commentaryType = 11;
        adapter.noteId = String.valueOf(noteId);
        listView.setAdapter(adapter);
        // The spinner is shown by hand because this first onRefresh is not started by a swipe.
        refreshLayout.setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // The detail request goes out with an empty parameter map, and noteId is part of the path.
        AppManager.getInstance().getHttpClient().request(
                UrlUtils.buildSdkUrlWithParams("game_faxian_detail/" + noteId + "?", new ArrayMap<String, String>()),
                null, requestTag, new JSONObjectUICallback() {
                    @Override
                    public void onResult(JSONObject result) {
                        JSONObject root = result == null ? null : result.optJSONObject("root");
                        // A missing root leaves the header as it was.
                        if (viewDestroyed || root == null) {
                            return;
                        }
                        showDetail(root);
                    }
                });
        AppManager.getInstance().getHttpClient().request(
                UrlUtils.buildSdkUrlWithParams("game_faxian_comment_list/" + noteId + "?", new ArrayMap<String, String>()),
                null, requestTag, new CommentaryListUICallBack() {
                    @Override
                    public void onResult(List<Commentary> result) {
                        if (viewDestroyed) {
                            return;
                        }
                        // The spinner stops when the comments return, whether or not the detail
                        // has arrived. A null result keeps the old comments.
                        refreshLayout.setRefreshing(false);
                        if (result != null) {
                            adapter.setData(result);
                        }
                    }
                });
    }

    final void showDetail(JSONObject root) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(root.optString("ico"), (ImageView) headerView.findViewById(R.id.find_detail_ico_iv));
        ((TextView) headerView.findViewById(R.id.find_detail_title_tv)).setText(root.optString("title"));
        ((TextView) headerView.findViewById(R.id.find_detail_app_tv)).setText(
                root.optString("fullname") + "    " + root.optString("username") + "    " + root.optString("time"));
        ((TextView) headerView.findViewById(R.id.find_detail_content_tv)).setText(root.optString("content"));
        ((TextView) headerView.findViewById(R.id.find_detail_tags_tv)).setText(root.optString("tags"));
        LinearLayout pics = (LinearLayout) headerView.findViewById(R.id.find_detail_pics_ll);
        // Old pictures are removed first, so a refresh does not append duplicates.
        pics.removeAllViews();
        JSONArray picUrls = root.optJSONArray("pics");
        // Each picture is a square 40 times pitch2 wide, with a right gap of a twentieth of that.
        // For example, a pitch2 of 4 px gives 160 px squares with 8 px gaps.
        int size = getResources().getDimensionPixelSize(R.dimen.pitch2) * 40;
        // A missing pics array adds no pictures.
        for (int i = 0; picUrls != null && i < picUrls.length(); i++) {
            ImageView pic = new ImageView(getActivity());
            pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
            pic.setPadding(0, 0, size / 20, 0);
            pics.addView(pic, size, size);
            imageLoader.displayImage(picUrls.optString(i), pic);
        }
    }

    @Override
    public void onClick(View v) {
        // The text is not trimmed, so input of only spaces passes the empty check.
        String content = "" + inputEdit.getText();
        if (TextUtils.isEmpty(content)) {
            inputEdit.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shake));
            return;
        }
        // Nothing is sent unless checkLogin passes.
        if (!UserManager.getInstance(getActivity().getApplicationContext()).checkLogin(getActivity())) {
            return;
        }
        ArrayMap<String, String> params = new ArrayMap<String, String>();
        params.putAll(UrlUtils.getCommonParams());
        params.put("content", content);
        // The button stays disabled until the reply, so one tap posts the comment once.
        v.setEnabled(false);
        final View sendButton = v;
        AppManager.getInstance().getHttpClient().request(UrlUtils.buildSdkUrl("game_faxian_comment_add/" + noteId),
                params, requestTag, new NetResultUICallback() {
                    @Override
                    public void onResult(NetResult result) {
                        // The button is re-enabled on every reply, including failures.
                        sendButton.setEnabled(true);
                        if (viewDestroyed) {
                            return;
                        }
                        // A null result shows the generic error; otherwise the server's message is
                        // shown, whether or not it reports success.
                        showToast(result == null ? getString(R.string.error_happen) : result.msg);
                        if (result != null && result.isSuccess()) {
                            inputEdit.setText("");
                            // On success, the input is cleared and both loads run again so the new
                            // comment appears.
                            onRefresh();
                        }
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels both load requests and any comment post still waiting under this fragment's tag.
        AppManager.getInstance().getHttpClient().cancel(requestTag);
    }
}
