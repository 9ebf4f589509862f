/*
 * Adapts a JsonArray of JSON objects to rows that show each object's "subject" as white text with
 * an icon on the left. getItem returns the raw JsonObject, which GratuityDialogFragment reads "id"
 * from when a row is tapped.
 */
package com.renlerio.lol.ui.notedepth;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.renlerio.cr.R;

public class GratuityListAdapter extends BaseAdapter {

    Context context;
    JsonArray items;
    LayoutInflater inflater;

    public GratuityListAdapter(Context context, JsonArray items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
    }

    /**
     * Throws if the element at that index is not a JSON object.
     */
    private JsonObject getJsonItem(int index) {
        return items.get(index).getAsJsonObject();
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int i) {
        return getJsonItem(i);
    }

    /**
     * The position doubles as the row id, so ids are not stable if the array changes.
     */
    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Styling happens only when a row is first inflated; recycled rows keep it and only get
        // new text.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.view_textview, parent, false);
            holder.textView = (TextView) convertView.findViewById(R.id.view_textview);
            holder.textView.setTextColor(Color.WHITE);
            holder.textView.setCompoundDrawablesWithIntrinsicBounds(
                    context.getResources().getDrawable(R.drawable.ic_goldens_white), null, null, null);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JsonObject jo = getJsonItem(i);
        try {
            // Every item needs a "subject" value that can be read as a string.
            holder.textView.setText(jo.get("subject").getAsString());
        } catch (JsonSyntaxException jse) {
            jse.printStackTrace();
        }
        return convertView;
    }

    private class ViewHolder {
        TextView textView;

        private ViewHolder() {
        }
    }

}
