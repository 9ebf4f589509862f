/*
 * Shows each entry of items as a stock multiple-choice row. The row's text is the map's first key,
 * and its check mark is that key's Boolean value.
 */
package com.renlerio.lol.ui.adapter;

import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;

/**
 * Multiple-choice rows; each item is a one-entry map from label to checked state. The caller
 * enforces the limit.
 */
public class LimitMultipleChoiceAdapter extends BaseAdapter {
    public ArrayList<ArrayMap<String, Boolean>> items;

    @Override
    public int getCount() {
        // items has no initial value, so it stays null, and the list counts as empty, until the
        // caller sets it.
        return items == null ? 0 : items.size();
    }

    @Override
    public ArrayMap<String, Boolean> getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView row = (CheckedTextView) convertView;
        if (row == null) {
            row = (CheckedTextView) LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
        }
        ArrayMap<String, Boolean> item = getItem(position);
        row.setText(item.keyAt(0));
        // valueAt returns a Boolean that is unboxed here, so each map needs a non-null value at
        // index 0.
        row.setChecked(item.valueAt(0));
        return row;
    }
}
