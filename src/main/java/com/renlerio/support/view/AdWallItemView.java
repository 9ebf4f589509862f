/*
 * Lays out one row in code: a square icon beside a column of a black title over a grey
 * description, with sizes taken from pitch2. The method a fills those views from one JSON article
 * and loads the icon through the shared Universal Image Loader instance.
 */
package com.renlerio.support.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.cr.R;

import org.json.JSONObject;

/**
 * One offer-wall row of the earn screen: icon, title and description of a task article.
 */
public class AdWallItemView extends LinearLayout {

    final ImageView iconView;
    final TextView titleView;
    final TextView desView;

    public AdWallItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pitch = context.getResources().getDimensionPixelSize(R.dimen.pitch2);
        setPadding(pitch * 4, pitch * 2, pitch * 4, pitch * 2);
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The icon is a square of twenty pitch units, with four units of row padding at each side.
        addView(iconView, new LayoutParams(pitch * 20, pitch * 20));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(pitch * 4, 0, 0, 0);
        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(16);
        texts.addView(titleView);
        desView = new TextView(context);
        desView.setTextColor(Color.GRAY);
        desView.setTextSize(13);
        texts.addView(desView);
        // Zero width with weight 1 gives the text column all width left beside the icon.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    /**
     * Shows an article of the offer-wall list: "title", "des" and the icon URL "ico".
     */
    public void a(JSONObject article) {
        // optString does not throw on a missing key; it falls back to its default text.
        titleView.setText(article.optString("title"));
        desView.setText(article.optString("des"));
        // The image loader fetches the URL asynchronously and sets the picture on iconView once it
        // is loaded.
        ImageLoader.getInstance().displayImage(article.optString("ico"), iconView);
    }
}
