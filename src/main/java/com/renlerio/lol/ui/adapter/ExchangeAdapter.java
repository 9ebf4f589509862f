/*
 * Binds each object of a JSONArray to an inflated item_exchange row, showing its "title" and
 * loading its "ico" URL through the shared ImageLoader.
 */
package com.renlerio.lol.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.cr.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Rows of exchange entries: an icon ("ico") and a title ("title").
 */
public class ExchangeAdapter extends BaseAdapter {
    private Activity activity;
    private JSONArray items;

    public ExchangeAdapter(Activity activity, JSONArray items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null array counts as empty, so the list shows nothing instead of failing.
        return items == null ? 0 : items.length();
    }

    @Override
    public JSONObject getItem(int position) {
        // optJSONObject returns null for an index that does not hold a JSON object, and getView
        // handles that case.
        return items.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_exchange, parent, false);
        }
        JSONObject item = getItem(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.item_exchange_ico_iv);
        TextView title = (TextView) convertView.findViewById(R.id.item_exchange_title_tv);
        // An entry that is not an object gets an empty title and a null image URL instead of
        // causing a failure.
        title.setText(item == null ? "" : item.optString("title"));
        ImageLoader.getInstance().displayImage(item == null ? null : item.optString("ico"), icon);
        return convertView;
    }
}
