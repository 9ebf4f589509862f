/*
 * Builds a translucent box with one text view. Once the activity exists, it requests the comments
 * of the note named in the arguments and writes up to three of them as "user: text" lines. The
 * request carries a tag so onDestroyView can cancel it. textView is cleared there too, so an
 * answer that still arrives is dropped by the null check in the callback. Without a note_id
 * argument no request is made and the text stays empty.
 */
package com.renlerio.lol.ui.commentary;

import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.bean.Commentary;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.request.CommentaryListUICallBack;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.listener.CallBackListener;

import java.util.List;

/**
 * A small preview of the newest comments of article "note_id". Tapping it reports the view
 * (view_short_commentry_rl) to callBackListener.
 */
public class ShortCommentaryFragment extends BaseFragment implements View.OnClickListener {

    public CallBackListener callBackListener;
    TextView textView;
    String requestTag;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout root = new RelativeLayout(inflater.getContext());
        root.setId(R.id.view_short_commentry_rl);
        // ARGB colour: alpha 0xCC over black, so whatever lies behind the box shows through
        // faintly.
        root.setBackgroundColor(0xCC000000);
        int padding = getResources().getDimensionPixelSize(R.dimen.pitch2) * 2;
        root.setPadding(padding, padding, padding, padding);
        textView = new TextView(inflater.getContext());
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(12);
        root.addView(textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        root.setOnClickListener(this);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String noteId = getArguments() == null ? null : getArguments().getString("note_id");
        if (TextUtils.isEmpty(noteId)) {
            return;
        }
        // The uptime suffix sets this tag apart from other request tags, so the cancel in
        // onDestroyView targets this request.
        requestTag = "short_commentary" + SystemClock.elapsedRealtime();
        // Passing true adds the common parameters; this path is not under Portal/, so they go in
        // as a query.
        String url = GlobleVar.buildUrl("Comment/article_comment_list/style/2/id/" + noteId + "/p/1", true);
        AppManager.getInstance().getHttpClient().request(url, null, requestTag, new CommentaryListUICallBack() {
            @Override
            public void onResult(List<Commentary> comments) {
                if (textView == null || comments == null) {
                    return;
                }
                StringBuilder text = new StringBuilder();
                // Stops at three: with five comments only the first three lines are built. trim
                // then drops the trailing newline.
                for (int i = 0; i < comments.size() && i < 3; i++) {
                    Commentary comment = comments.get(i);
                    text.append(comment.userName).append(": ").append(comment.content).append('\n');
                }
                textView.setText(text.toString().trim());
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (callBackListener != null) {
            callBackListener.onCallBack(v, null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (requestTag != null) {
            AppManager.getInstance().getHttpClient().cancel(requestTag);
        }
        // Cleared so that a late answer finds null at the check in onResult and leaves the
        // destroyed view alone.
        textView = null;
    }
}
