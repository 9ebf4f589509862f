package com.renlerio.lol.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spaces RecyclerView items: each item gets horizontalSpacing on its right and verticalSpacing
 * below it, and the divider drawable is drawn in the gap after it (below it, or to its right for
 * a HORIZONTAL orientation).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    final int orientation;
    final Drawable divider;
    int horizontalSpacing;
    int verticalSpacing;

    public DividerItemDecoration(int orientation, Drawable divider) {
        this.orientation = orientation;
        this.divider = divider;
        if (divider != null) {
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                horizontalSpacing = Math.max(0, divider.getIntrinsicWidth());
            } else {
                verticalSpacing = Math.max(0, divider.getIntrinsicHeight());
            }
        }
    }

    /** A vertical list with the theme's list divider. */
    public DividerItemDecoration(Context context) {
        this(LinearLayoutManager.VERTICAL, themeDivider(context));
    }

    private static Drawable themeDivider(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        Drawable d = a.getDrawable(0);
        a.recycle();
        return d;
    }

    /**
     * A negative value keeps that spacing as it is.
     */
    public void setSpacing(int horizontal, int vertical) {
        if (horizontal >= 0) {
            horizontalSpacing = horizontal;
        }
        if (vertical >= 0) {
            verticalSpacing = vertical;
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, horizontalSpacing, verticalSpacing);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                divider.setBounds(child.getRight(), child.getTop(),
                        child.getRight() + horizontalSpacing, child.getBottom());
            } else {
                divider.setBounds(child.getLeft(), child.getBottom(),
                        child.getRight(), child.getBottom() + verticalSpacing);
            }
            divider.draw(c);
        }
    }
}
