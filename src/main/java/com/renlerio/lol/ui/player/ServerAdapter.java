/*
 * Adapts a JSONArray of server objects for a list, rendering each row as "[server] name" in a
 * single TextView, with row views recycled through a ViewHolder stored as the view's tag.
 */
package com.renlerio.lol.ui.player;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlerio.cr.R;
import com.renlerio.lol.ui.common.MyBaseAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerAdapter extends MyBaseAdapter {
    protected Activity activity;

    public ServerAdapter(Activity activity, JSONArray data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public final View getItemView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.list_item_server, parent, false);
            holder = new ViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_server_name);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        // getItem is cast to JSONObject, so each element of data must be a JSON object; e.g.
        // {"server":"3","name":"East"} shows "[3] East".
        final JSONObject item = (JSONObject) getItem(position);
        try {
            holder.nameText.setText("[" + item.getString("server") + "] " + (item.getString("name")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    private class ViewHolder {
        TextView nameText;
    }
}
