package com.renlerio.support.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.cr.R;
import com.renlerio.lol.bean.Commentary;
import com.renlerio.lol.ui.listener.OnViewListener;

/**
 * One comment: avatar, name (red for VIPs), certificate icons, time, floor, text, and the like,
 * replies and reply buttons. Taps on the avatar, name, like, replies and reply go to listener as
 * onViewClick(view, position, extras); the replies tap carries "comment_id", and the reply
 * button carries the comment id (R.id.view_tag) and author name (R.id.view_tag_0) as tags.
 */
public class CommentaryView extends RelativeLayout implements View.OnClickListener {

    public int position;
    public OnViewListener listener;
    /**
     * The signed-in user's uid; their own comments get no reply button.
     */
    public int userId;
    /**
     * The kind of list; type 20 has no reply threads, so the replies count is hidden.
     */
    public int commentaryType;

    final ImageView icon;
    final TextView userName;
    final LinearLayoutPics certs;
    final TextView time;
    final TextView floorIndex;
    final TextView content;
    final CheckedTextView likeView;
    final TextView replyNumView;
    final TextView replyView;
    Commentary commentary;
    Drawable normalBackground;
    boolean bound;

    public CommentaryView(Context context) {
        super(context);
        setId(R.id.view_commentary);
        LayoutInflater.from(context).inflate(R.layout.view_commentary, this);
        icon = (ImageView) findViewById(R.id.commentary_ico_roundiv);
        userName = (TextView) findViewById(R.id.commentary_user_name_tv);
        certs = (LinearLayoutPics) findViewById(R.id.commentary_certs_ll);
        time = (TextView) findViewById(R.id.commentary_time_tv);
        floorIndex = (TextView) findViewById(R.id.commentary_index_tv);
        content = (TextView) findViewById(R.id.commentary_content_tv);
        likeView = (CheckedTextView) findViewById(R.id.commentary_like_ctv);
        replyNumView = (TextView) findViewById(R.id.commentary_commentary_num_tv);
        replyView = (TextView) findViewById(R.id.commentary_reply_tv);
        icon.setOnClickListener(this);
        userName.setOnClickListener(this);
        likeView.setOnClickListener(this);
        replyNumView.setOnClickListener(this);
        replyView.setOnClickListener(this);
    }

    public void setCommentary(Commentary c) {
        commentary = c;
        ImageLoader.getInstance().displayImage(c.userIcoURL, icon);
        userName.setText(c.userName);
        userName.setTextColor(c.isVip() ? Color.RED : 0xFF4A6EA9);
        certs.setPics(c.certList);
        time.setText(c.time);
        floorIndex.setText(c.floorIndex > 0 ? c.floorIndex + "楼" : "");
        content.setText(TextUtils.isEmpty(c.contentSpan) ? c.content : c.contentSpan);
        likeView.setChecked(c.likeStatue == 1);
        likeView.setText("赞 " + c.likeNum);
        replyNumView.setText("回复 " + c.replyNum);
        replyNumView.setVisibility(commentaryType == 20 ? View.GONE : View.VISIBLE);
        replyView.setVisibility(c.userUid == userId ? View.GONE : View.VISIBLE);
        replyView.setTag(R.id.view_tag, c.commentId);
        replyView.setTag(R.id.view_tag_0, c.userName);
        // The background the row was given stays, except on comments about the signed-in user.
        if (!bound) {
            normalBackground = getBackground();
            bound = true;
        }
        if (c.isAboutMe()) {
            setBackgroundColor(0xFFFFF8E1);
        } else {
            setBackgroundDrawable(normalBackground);
        }
    }

    @Override
    public void onClick(View v) {
        Bundle extras = null;
        if (v == likeView && commentary != null) {
            likeView.toggle();
            commentary.likeStatue = likeView.isChecked() ? 1 : 0;
            commentary.likeNum += likeView.isChecked() ? 1 : -1;
            likeView.setText("赞 " + commentary.likeNum);
        } else if (v == replyNumView && commentary != null) {
            extras = new Bundle();
            extras.putString("comment_id", String.valueOf(commentary.commentId));
        }
        if (listener != null) {
            listener.onViewClick(v, position, extras);
        }
    }
}
