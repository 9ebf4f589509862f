/*
 * Builds each comment row in code rather than from a layout. Child 0 is the avatar and child 1 is
 * a vertical column of four TextViews: name, content, time and reply. Rebinding a recycled row
 * depends on these child indexes. Both clickable views carry their row position under data_index,
 * so the single onClick can find the comment. release clears the listener and the list when the
 * screen is torn down.
 */
package com.renlerio.lol.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.basic.base.BasicAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.cr.R;
import com.renlerio.lol.bean.Commentary;
import com.renlerio.lol.ui.listener.OnViewListener;

import java.util.ArrayList;

/**
 * Article comments: avatar, name, text and time, with a reply action shown as actionVisibility
 * says. An avatar tap reaches onViewListener as view_comment_user_icon_iv with "user_uid"; a
 * reply tap as commentary_reply_tv carrying the comment id (view_tag) and author (view_tag_0).
 */
public class CommentAdapter extends BasicAdapter<Commentary> implements View.OnClickListener {

    public OnViewListener onViewListener;
    public int actionVisibility = View.VISIBLE;
    /**
     * Base spacing in pixels, four times the pitch2 dimension; the avatar is three times this in
     * width and height.
     */
    final int padding;

    public CommentAdapter(Activity activity) {
        super(activity, new ArrayList<Commentary>());
        padding = activity.getResources().getDimensionPixelSize(R.dimen.pitch2) * 4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is cast directly, on the assumption that the list only hands back rows this
        // method built.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setPadding(padding, padding, padding, padding);
            ImageView icon = new ImageView(context);
            icon.setId(R.id.view_comment_user_icon_iv);
            icon.setOnClickListener(this);
            row.addView(icon, padding * 3, padding * 3);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(padding, 0, 0, 0);
            for (int i = 0; i < 4; i++) {
                TextView tv = new TextView(context);
                // Index 1 is the comment text and is drawn black; the name, time and reply views
                // stay gray.
                tv.setTextColor(i == 1 ? Color.BLACK : Color.GRAY);
                texts.addView(tv);
            }
            TextView reply = (TextView) texts.getChildAt(3);
            reply.setId(R.id.commentary_reply_tv);
            reply.setText(R.string.reply_comment);
            reply.setOnClickListener(this);
            row.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        Commentary comment = getItem(position);
        ImageView icon = (ImageView) row.getChildAt(0);
        // The position is re-tagged on every bind because a recycled row can move to another
        // position.
        icon.setTag(R.id.data_index, position);
        ImageLoader.getInstance().displayImage(comment.userIcoURL, icon);
        ViewGroup texts = (ViewGroup) row.getChildAt(1);
        ((TextView) texts.getChildAt(0)).setText(comment.userName);
        ((TextView) texts.getChildAt(1)).setText(comment.content);
        ((TextView) texts.getChildAt(2)).setText(comment.time);
        View reply = texts.getChildAt(3);
        // actionVisibility is read on each bind, so a change to it takes effect the next time the
        // list redraws.
        reply.setVisibility(actionVisibility);
        reply.setTag(R.id.data_index, position);
        reply.setTag(R.id.view_tag, comment.commentId);
        reply.setTag(R.id.view_tag_0, comment.userName);
        return row;
    }

    @Override
    public void onClick(View v) {
        Object index = v.getTag(R.id.data_index);
        // Clicks that arrive before a listener is set, or on views without a position tag, are
        // ignored.
        if (onViewListener == null || !(index instanceof Integer)) {
            return;
        }
        int position = (Integer) index;
        Bundle data = null;
        // Only an avatar click adds a Bundle with the author's uid. A reply click passes null
        // data, and the listener reads the comment id and author name from the view's tags.
        if (v.getId() == R.id.view_comment_user_icon_iv) {
            data = new Bundle();
            data.putInt("user_uid", getItem(position).userUid);
        }
        onViewListener.onViewClick(v, position, data);
    }

    /** Drops the rows and the listener when the screen goes away. */
    public void release() {
        onViewListener = null;
        clear();
    }
}
