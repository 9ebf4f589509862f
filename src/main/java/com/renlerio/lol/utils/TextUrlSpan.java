/*
 * Clickable text span that opens a topic screen when it holds a URL string, or a user space screen
 * when it holds only a positive uid, and draws in the link color without an underline.
 */
package com.renlerio.lol.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AndroidRuntimeException;
import android.view.View;

import com.renlerio.cr.R;
import com.renlerio.lol.ui.note.NoteFragmentActivity;
import com.renlerio.lol.ui.player.UserSpaceActivity;

public class TextUrlSpan extends ClickableSpan {
    final String tag = "TextUrlSpan";
    String url;
    int uid;

    /**
     * Reads both url and uid from the bundle. The String constructor leaves uid at 0, so such a
     * span does nothing when its url is empty.
     */
    public TextUrlSpan(Bundle bundle) {
        super();
        this.url = bundle.getString("url");
        this.uid = bundle.getInt("uid");
    }

    public TextUrlSpan(String url) {
        super();
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        // Set before any check, so the view is tagged even when no screen opens.
        widget.setTag(R.id.view_tag, "clickableSpan");
        Context ctx = widget.getContext();
        Intent intent = null;
        // A non-empty url takes precedence over uid; the url string is used as both title and
        // topic.
        if (!TextUtils.isEmpty(url)) {
            intent = new Intent(ctx, NoteFragmentActivity.class);
            intent.putExtra("type", R.id.topic);
            intent.putExtra("title", url);
            intent.putExtra("topic", url);
        } else {
            if (uid > 0) {
                intent = new Intent(ctx, UserSpaceActivity.class);
                intent.putExtra("uid", "" + uid);
                intent.putExtra("type", 10);
            }
        }
        if (intent == null) return;
        // Starting an activity from a non-Activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            ctx.startActivity(intent);
        } catch (AndroidRuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor);
        // Keeps the link color but removes the default underline.
        ds.setUnderlineText(false);
    }
}
