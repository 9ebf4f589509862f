/*
 * Supplies the rows of a comment list. Each row is a white, padded FrameLayout around a
 * CommentaryView, and any like status cached in AppManager.likeStatusMap is applied before the
 * comment is bound. CommentaryView reports taps back through onViewClick with the row position. An
 * avatar or name tap opens the author's user space and a reply tap is forwarded to listener. A
 * comment-count tap stores the row in AppManager.currentCommentary and opens
 * CommentaryDetailActivity, and a like tap sends a ding or keng request and records the vote in
 * the shared map.
 */
package com.renlerio.lol.ui.global;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;

import com.lib.basic.base.BasicAdapter;
import com.lib.basic.http.XSHttpClient;
import com.renlerio.cr.R;
import com.renlerio.lol.bean.Commentary;
import com.renlerio.lol.bean.NetResult;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.NetResultUICallback;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.listener.OnViewListener;
import com.renlerio.lol.ui.player.UserSpaceActivity;
import com.renlerio.support.view.CommentaryView;

import java.util.List;

/**
 * Commentary adapter
 */
public class CommentaryListAdapter extends BasicAdapter<Commentary>
        implements OnViewListener {
    /**
     * Copied into each CommentaryView only when a row is first created, so it must be set before
     * the first getView. 10 and 11 select the like endpoints, and 20 blocks opening a detail
     * screen.
     */
    public int commentaryType;
    public String noteId;

    XSHttpClient httpClient;
    /**
     * Receives reply taps; when it is null, reply taps do nothing.
     */
    public OnViewListener listener;

    /**
     * Allows one like request at a time across all rows of this adapter.
     */
    boolean requesting = false;
    /**
     * Parsed from the stored uid. It stays 0 when the uid is empty or not a number, and it is
     * handed to every new CommentaryView.
     */
    int userId;
    final int highlightColor;
    int padding;

    /**
     * Refers to the same map as AppManager.likeStatusMap, so votes made in the detail fragment
     * show up here too.
     */
    ArrayMap<String, Object> likeStatusMap;

    public CommentaryListAdapter(Context context, List<Commentary> list) {
        super(context, list);
        String strUserId = UserManager.getInstance(context.getApplicationContext()).getUid();
        try {
            if (!TextUtils.isEmpty(strUserId))
                userId = Integer.parseInt(strUserId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        highlightColor = context.getResources().getColor(R.color.select_white_blue);
        padding = context.getResources().getDimensionPixelSize(R.dimen.pitch2);
        likeStatusMap = AppManager.getInstance().likeStatusMap;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FrameLayout itemView;
        CommentaryView commentaryView;
        // The row's settings are fixed only when the row is built. A recycled row keeps the
        // userId, listener and commentaryType it was created with.
        if (convertView == null) {
            itemView = new FrameLayout(context);
            itemView.setBackgroundColor(Color.WHITE);
            itemView.setForeground(parent.getResources().getDrawable(R.drawable.selec_transparent_blue_bg));
            itemView.setPadding(padding, padding, padding, padding);

            commentaryView = new CommentaryView(context);
            itemView.addView(commentaryView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            commentaryView.userId = userId;
            commentaryView.listener = this;
            commentaryView.commentaryType = commentaryType;
            commentaryView.setPadding(padding, padding, padding, padding);
        } else {
            itemView = (FrameLayout) convertView;
            // The CommentaryView is always the FrameLayout's only child, added above.
            commentaryView = (CommentaryView) itemView.getChildAt(0);
        }

        Commentary mCommentary = getItem(position);
        // A vote recorded since the data loaded overrides the comment's own likeStatue, so the row
        // shows it without a reload.
        Object result = likeStatusMap.get("" + mCommentary.commentId);
        if (result != null && result.getClass() == Integer.class)
            mCommentary.likeStatue = (Integer) result;
        // Stored so that clicks come back to onViewClick with this row's index.
        commentaryView.position = position;
        commentaryView.setCommentary(mCommentary);
        return itemView;
    }

    @Override
    public final void onViewClick(View v, int position, Bundle extras) {
        switch (v.getId()) {
            case R.id.commentary_ico_roundiv:
            case R.id.commentary_user_name_tv: {
                Commentary comment = dataList.get(position);
                Intent intent = new Intent(context, UserSpaceActivity.class);
                intent.putExtra("uid", comment.userUid + "");
                intent.putExtra("type", 10);
                context.startActivity(intent);
                break;
            }
            case R.id.commentary_reply_tv: {
                if (listener != null) {
                    // reply comment
                    listener.onViewClick(v, position, extras);
                }
                break;
            }
            case R.id.commentary_commentary_num_tv: {
                // Opens the detail screen only with an extras bundle, a non-empty noteId and a
                // type other than 20; otherwise a toast is shown.
                if (extras != null && !TextUtils.isEmpty(noteId) && commentaryType != 20) {
                    Intent intent = new Intent(context, CommentaryDetailActivity.class);
                    intent.putExtra("type", commentaryType);
                    intent.putExtra("comment_id", extras.getString("comment_id"));
                    intent.putExtra("note_id", noteId);

                    Commentary commentary = dataList.get(position);
                    // The detail fragment reuses this object as its header when its commentId
                    // matches the passed comment id.
                    AppManager.getInstance().currentCommentary = commentary;
                    context.startActivity(intent);
                }
                else
                    AppManager.getInstance().showToast("ERROR：Bundle或NoteID为NULL！");
                break;
            }

            case R.id.commentary_like_ctv:
                AppManager.getInstance().animateView(v, 150);
                Commentary mCommentary = getItem(position);
                if (mCommentary != null) {
                    // The checked state when the tap is handled picks type 1 or 0 for toggleLike.
                    if (((CheckedTextView) v).isChecked()) {
                        toggleLike(1, "" + mCommentary.commentId);
                    } else {
                        toggleLike(0, "" + mCommentary.commentId);
                    }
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
        UserManager userManager = UserManager.getInstance(context.getApplicationContext());
        String sid = userManager.getSid();
        if (TextUtils.isEmpty(sid)) {
            AppManager.getInstance().showToast(context.getString(R.string.toast_prompt_to_login));
        } else {
            // isNew is 1 when no vote has been recorded for this id in the shared map, and 0
            // otherwise.
            boolean uncertain = AppManager.getInstance().likeStatusMap.get(id) == null;
            int isNew = uncertain ? 1 : 0;
            String url = null;

            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("sid", sid);
            params.put("code", GlobleVar.getCode(context));
            switch (commentaryType) {
                case 10:
                    if (type == 1)
                        url = GlobleVar.buildUrl(String.format("Comment/ding/commentid/%s/isnew/%s", id, isNew), params);
                    else
                        url = GlobleVar.buildUrl(String.format("Comment/keng/commentid/%s/isnew/%s", id, isNew), params);
                    break;

                case 11:
                    // For example, id "42", type 0 and isNew 1 give
                    // "game_faxian_comment_ding/42/0/1", to which buildUrl adds sid and code.
                    url = String.format("game_faxian_comment_ding/%s/%s/%s", id, type, isNew);
                    url = GlobleVar.buildUrl(url, params);
                    break;

                default:
                    return;
            }

            requesting = true;
            // The client is fetched lazily on the first vote.
            if (httpClient == null)
                httpClient = AppManager.getInstance().getHttpClient();

            // Sent with a null tag, so unlike the fragment's requests it is not cancelled by a
            // tag.
            httpClient.request(url, null, null,
                    new NetResultUICallback() {
                        @Override
                        public void onResult(NetResult result) {
                            requesting = false;
                        }
                    });
            // Recorded right after sending and whatever the result, so the next vote on this id
            // sends isNew 0.
            AppManager.getInstance().likeStatusMap.put(id, type);
        }
    }
}
