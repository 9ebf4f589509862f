/*
 * Builds the ad row in code. A vertical column holds a header line and, under it, a full-width
 * picture. The header line is a square icon beside a one-line title and a description of up to two
 * lines, both cut with an ellipsis. The logo image is laid over the bottom-right corner of the
 * RelativeLayout. Every size is a multiple of the pitch2 dimension.
 */
package com.renlerio.support.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlerio.cr.R;

/**
 * A native-ad row in the news and video lists (id R.id.view_ad_native_item): the ad's icon, title
 * and description, its big picture, and the logo of the ad platform. ADHandler fills it.
 */
public class AdNewsItemView extends RelativeLayout {

    public final ImageView iconView;
    public final TextView titleView;
    public final TextView desView;
    public final ImageView imageView;
    public final ImageView logoView;

    public AdNewsItemView(Context context) {
        super(context);
        // The fixed id lets the row be found by R.id.view_ad_native_item.
        setId(R.id.view_ad_native_item);
        int pitch = context.getResources().getDimensionPixelSize(R.dimen.pitch2);

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);

        LinearLayout head = new LinearLayout(context);
        head.setOrientation(LinearLayout.HORIZONTAL);
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The icon is a square of twenty pitch units; a pitch of 4 px gives 80 × 80 px.
        head.addView(iconView, new LinearLayout.LayoutParams(pitch * 20, pitch * 20));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(pitch * 2, 0, pitch * 2, 0);
        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(16);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(titleView);
        desView = new TextView(context);
        desView.setTextColor(Color.GRAY);
        desView.setTextSize(13);
        desView.setMaxLines(2);
        desView.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(desView);
        // Zero width with weight 1 gives the texts all width left beside the icon, which is what
        // lets the title's ellipsis cut in.
        head.addView(texts, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        column.addView(head);

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // With a full width and wrap-content height, adjusting view bounds lets the picture's
        // height follow its aspect ratio.
        imageView.setAdjustViewBounds(true);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        imageParams.topMargin = pitch * 2;
        column.addView(imageView, imageParams);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        logoView = new ImageView(context);
        LayoutParams logoParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The logo is added after the column, so it is drawn over the picture at the bottom-right
        // corner.
        logoParams.addRule(ALIGN_PARENT_RIGHT);
        logoParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(logoView, logoParams);
    }
}
