package com.lib.basic.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over dataList, which may be null (then the list is empty). Subclasses write
 * getView.
 */
public abstract class BasicAdapter<T> extends BaseAdapter {

    protected Context context;

    public List<T> dataList;

    public BasicAdapter(Context context, List<T> list) {
        this.context = context;
        dataList = list;
    }

    /**
     * Shows list in place of the current rows; the list itself is kept, not copied.
     */
    public void setData(List<T> list) {
        dataList = list;
        notifyDataSetChanged();
    }

    /**
     * Appends list after the current rows.
     */
    public void addData(List<T> list) {
        if (dataList == null) {
            dataList = new ArrayList<T>(list.size());
        }
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        if (dataList != null) {
            dataList.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
