/*
 * Adapter for a grid of AdapterItem cells. Each cell, whether new or recycled, gets an oval
 * background in the item's colour behind its icon, a text label, and a count badge that shows only
 * for positive counts.
 */
package com.renlerio.lol.ui.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renlerio.cr.R;
import com.renlerio.lol.bean.AdapterItem;

import java.util.List;

/**
 * Grid cells of round coloured icons with a label and an optional unread badge.
 */
public class CircleItemAdapter extends BaseAdapter {
    public List<AdapterItem> items;
    private LayoutInflater inflater;

    public CircleItemAdapter(Context context, List<AdapterItem> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Drops the items and the inflater once the grid is gone.
     */
    public void release() {
        // Once released, getCount returns 0, so a grid that is still attached draws no cells.
        items = null;
        inflater = null;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public AdapterItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_circle_grid, parent, false);
        }
        AdapterItem item = getItem(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.item_circle_iv);
        TextView label = (TextView) convertView.findViewById(R.id.item_circle_label_tv);
        TextView badge = (TextView) convertView.findViewById(R.id.item_circle_num_tv);
        // A fresh oval drawable is made on each bind and carries this item's bgColor as the icon's
        // background, under the image resource.
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(item.bgColor);
        icon.setBackgroundDrawable(circle);
        icon.setImageResource(item.imageResId);
        // A literal label takes priority over labelResId; the resource id is used only when label
        // is null.
        if (item.label != null) {
            label.setText(item.label);
        } else {
            label.setText(item.labelResId);
        }
        // A zero or negative count hides the badge with GONE, which also resets a recycled cell
        // that showed a badge before.
        if (item.messageNum > 0) {
            badge.setVisibility(View.VISIBLE);
            badge.setText(String.valueOf(item.messageNum));
        } else {
            badge.setVisibility(View.GONE);
        }
        return convertView;
    }
}
