/*
 * Rebuilds its children on each setPics call: one RoundedImageView per URL, all of the current
 * size and roundness, loaded through the shared ImageLoader. Size and circle are read only when
 * setPics runs, so they must be set before it.
 */
package com.renlerio.support.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.cr.R;

import java.util.List;

/**
 * A row of small pictures (certificate icons, member avatars) loaded from their URLs; round when
 * circle is set.
 */
public class LinearLayoutPics extends LinearLayout {

    public boolean circle;
    int picWidth;
    int picHeight;
    final int spacing;

    public LinearLayoutPics(Context context) {
        this(context, null);
    }

    public LinearLayoutPics(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        spacing = context.getResources().getDimensionPixelSize(R.dimen.pitch2);
        // Defaults to a square ten spacings wide, for example 40 px when pitch2 is 4 px.
        picWidth = picHeight = spacing * 10;
    }

    public void setPicSize(int width, int height) {
        picWidth = width;
        picHeight = height;
    }

    public void setPics(List<String> pics) {
        // Old pictures are cleared first, so each call replaces the row; a null list leaves it
        // empty.
        removeAllViews();
        if (pics == null) {
            return;
        }
        for (String url : pics) {
            RoundedImageView picView = new RoundedImageView(getContext());
            picView.setOval(circle);
            picView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams params = new LayoutParams(picWidth, picHeight);
            // Each picture, the last one too, gets the same right margin.
            params.rightMargin = spacing;
            addView(picView, params);
            ImageLoader.getInstance().displayImage(url, picView);
        }
    }
}
