/*
 * Builds a focusable popup that wraps its content, which is one horizontal row of white text items
 * on a dark translucent background. setItems rebuilds that row. The popup itself listens to each
 * item's taps and reads the item's index back from the view's tag.
 */
package com.renlerio.support.other;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renlerio.cr.R;

/**
 * A one-row popup of text actions. A tap closes it and reports the action's index to
 * popuClickListener.
 */
public class HorizontalPopup extends PopupWindow implements View.OnClickListener {

    public interface OnPopuClick {
        void onPopuClick(int position);
    }

    public OnPopuClick popuClickListener;
    final LinearLayout itemsLayout;
    final int padding;

    public HorizontalPopup(Context context, OnPopuClick listener) {
        super(context);
        popuClickListener = listener;
        // Base spacing unit: each item is padded three units left and right and two units top and
        // bottom.
        padding = context.getResources().getDimensionPixelSize(R.dimen.pitch4);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.HORIZONTAL);
        itemsLayout.setBackgroundColor(0xEE333333);
        setContentView(itemsLayout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable is set so that, with focusable and outside-touchable on, a touch
        // outside the popup dismisses it; transparent keeps the row's own colour visible.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setItems(String[] items) {
        // Clearing first makes a repeated call replace the items rather than append to them; an
        // empty array leaves an empty row.
        itemsLayout.removeAllViews();
        for (int i = 0; i < items.length; i++) {
            TextView item = new TextView(itemsLayout.getContext());
            item.setText(items[i]);
            item.setTextColor(Color.WHITE);
            item.setGravity(Gravity.CENTER);
            item.setPadding(padding * 3, padding * 2, padding * 3, padding * 2);
            // The index is stored as an Integer tag, which onClick casts back and passes to the
            // listener.
            item.setTag(i);
            item.setOnClickListener(this);
            itemsLayout.addView(item);
        }
    }

    @Override
    public void onClick(View v) {
        // The popup is dismissed before the listener runs, so the listener sees it already closed.
        dismiss();
        if (popuClickListener != null) {
            popuClickListener.onPopuClick((Integer) v.getTag());
        }
    }
}
