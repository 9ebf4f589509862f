/*
 * Builds each comment row in code as an avatar beside a vertical pair of header and content texts.
 * The header numbers the floor from the position and marks the signed-in user's own comments. The
 * row background turns pale yellow when the stored message's info JSON names this comment's id.
 * lastPosition tracks the furthest row shown so far, so only rows past it fade in.
 */
package com.renlerio.lol.ui.xiu;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.cr.R;
import com.renlerio.lol.ui.database.XiuMesg;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The comments of a note in the old detail screen, one JSON each (id, uid, username, ico, time,
 * content). The signed-in user's comments (userId) and the comment the stored message (xiuMesg)
 * is about are highlighted; rows below lastPosition fade in the first time they show.
 */
public class XiuDetailsAdapter extends BaseAdapter {

    final Context context;
    public String userId;
    public XiuMesg xiuMesg;
    /**
     * The list is public, and changing it directly needs a notifyDataSetChanged afterward.
     */
    public final List<JSONObject> items = new ArrayList<JSONObject>();
    /**
     * Starting at 0, row 0 never fades in; setting this lower makes rows past the new value fade
     * again.
     */
    public int lastPosition;
    final int padding;

    public XiuDetailsAdapter(Context context) {
        this.context = context;
        padding = context.getResources().getDimensionPixelSize(R.dimen.pitch2) * 4;
    }

    public final void setItems(LinkedList<JSONObject> comments) {
        items.clear();
        items.addAll(comments);
        notifyDataSetChanged();
    }

    public final void addItems(LinkedList<JSONObject> comments) {
        items.addAll(comments);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reused rows come from this same branch, so child 0 is the avatar and child 1 holds the
        // header and content.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setPadding(padding, padding, padding, padding);
            row.addView(new ImageView(context), padding * 3, padding * 3);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(padding, 0, 0, 0);
            TextView head = new TextView(context);
            head.setTextColor(Color.GRAY);
            texts.addView(head);
            TextView content = new TextView(context);
            content.setTextColor(Color.BLACK);
            texts.addView(content);
            row.addView(texts);
        }
        JSONObject comment = items.get(position);
        ImageLoader.getInstance().displayImage(comment.optString("ico"), (ImageView) row.getChildAt(0));
        ViewGroup texts = (ViewGroup) row.getChildAt(1);
        // An empty userId marks no comment as the user's own.
        boolean mine = !TextUtils.isEmpty(userId) && userId.equals(comment.optString("uid"));
        ((TextView) texts.getChildAt(0)).setText((position + 1) + "楼  " + comment.optString("username")
                + (mine ? "(我)" : "") + "  " + comment.optString("time"));
        ((TextView) texts.getChildAt(1)).setText(comment.optString("content"));
        // The background is set on every bind, so a reused row loses a highlight that belonged to
        // the comment it showed before.
        row.setBackgroundColor(isMessageAbout(comment) ? 0xFFFFF8E1 : Color.WHITE);
        // With lastPosition 5, binding row 6 fades it and raises lastPosition to 6; scrolling back
        // to row 3 then shows it without fading.
        if (position > lastPosition) {
            AlphaAnimation fadeIn = new AlphaAnimation(0.2f, 1f);
            fadeIn.setDuration(300);
            row.startAnimation(fadeIn);
            lastPosition = position;
        }
        return row;
    }

    /** Whether the stored message (its info JSON's "id") is about this comment. */
    final boolean isMessageAbout(JSONObject comment) {
        // The info text is parsed again on each call, which means once per bound row.
        if (xiuMesg == null || TextUtils.isEmpty(xiuMesg.getInfo())) {
            return false;
        }
        try {
            return TextUtils.equals(new JSONObject(xiuMesg.getInfo()).optString("id"), comment.optString("id"));
        } catch (JSONException e) {
            return false;
        }
    }
}
