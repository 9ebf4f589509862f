/*
 * A ClickableSpan that starts MyWebActivity with its url under the "url" extra when the span's
 * text is tapped. It draws that text underlined in the paint's link colour.
 */
package com.renlerio.lol.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.renlerio.lol.ui.more.MyWebActivity;

/**
 * A link that opens its web page in the app's web screen.
 */
public class WebUrlSpan extends ClickableSpan {
    final String url;

    public WebUrlSpan(String url) {
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        Context ctx = widget.getContext();
        Intent intent = new Intent(ctx, MyWebActivity.class);
        intent.putExtra("url", url);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // linkColor is taken from the TextView's link text colour, so the span follows the host
        // view's styling.
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(true);
    }
}
