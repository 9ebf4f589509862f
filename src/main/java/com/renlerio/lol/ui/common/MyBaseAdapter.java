/*
 * Holds list rows as a JSONArray and leaves row views to subclasses. setData replaces the rows and
 * addData appends, and each calls notifyDataSetChanged so the list redraws. getView only prepares
 * the inflater and then hands off to getItemView. A null array counts as empty.
 */
package com.renlerio.lol.ui.common;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import org.json.JSONArray;

/**
 * A list adapter over a JSONArray whose rows subclasses build in getItemView.
 */
public abstract class MyBaseAdapter extends BaseAdapter {
    protected Activity activity;
    protected JSONArray data;
    /** Made from activity on the first getView when a subclass set activity. */
    protected LayoutInflater inflater;

    public abstract View getItemView(int position, View convertView, ViewGroup parent);

    /** Replaces the rows. */
    public void setData(JSONArray data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /** Appends the rows. */
    public void addData(JSONArray more) {
        // The first append to an adapter with no rows starts a new array.
        if (data == null) {
            data = new JSONArray();
        }
        if (more != null) {
            for (int i = 0; i < more.length(); i++) {
                // Each element is added as it is: with 10 rows and 5 more, getCount becomes 15.
                data.put(more.opt(i));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.length();
    }

    @Override
    public Object getItem(int position) {
        return data == null ? null : data.opt(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay with a row across setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is made lazily, so subclasses may set activity after construction.
        if (inflater == null && activity != null) {
            inflater = activity.getLayoutInflater();
        }
        return getItemView(position, convertView, parent);
    }
}
