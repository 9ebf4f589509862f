package com.renlerio.lol.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over items. Subclasses create a row in createView and fill it in bindView, or
 * override getView to build rows themselves.
 */
public abstract class LibBaseAdapter<T> extends BaseAdapter {
    public Context context;
    public List<T> items;
    protected LayoutInflater inflater;

    public LibBaseAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items != null ? items : new ArrayList<T>();
    }

    protected abstract View createView(View convertView, ViewGroup parent);

    protected abstract void bindView(View view, T item);

    /** Replaces the items. */
    public void setData(List<T> data) {
        items = data != null ? data : new ArrayList<T>();
        notifyDataSetChanged();
    }

    /** Appends the items. */
    public void addData(List<T> data) {
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    /** Drops the items and the context when the list goes away. */
    public void release() {
        items.clear();
        notifyDataSetChanged();
        context = null;
        inflater = null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : createView(null, parent);
        bindView(view, getItem(position));
        return view;
    }
}
