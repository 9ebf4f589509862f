/*
 * Turns a JSON array of server objects into list rows, each a plain TextView that reads "[server]
 * name". Rows are built in code and recycled, and each position maps directly to the same array
 * index.
 */
package com.renlerio.lol.ui.fighting;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renlerio.cr.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器列表适配器
 */
public class GameServerListAdapter extends BaseAdapter {

    Context context;
    public JSONArray servers;
    int itemPadding;

    public GameServerListAdapter(Context context) {
        this.context = context;
        itemPadding = context.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.pitch2);
    }

    @Override
    public int getCount() {
        // A missing array gives zero rows.
        return servers == null ? 0 : servers.length();
    }

    @Override
    public Object getItem(int position) {
        return getServer(position);
    }

    /**
     * Returns null instead of throwing when the array is missing or the entry at that position is
     * absent or not an object.
     */
    public final JSONObject getServer(int position) {
        JSONObject server = null;
        try {
            if (servers != null)
                server = servers.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return server;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; the dialog uses the position, not the id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv;
        if (convertView == null) {
            tv = new TextView(context);
            tv.setId(R.id.tv_server_name);
            tv.setTextColor(Color.BLACK);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            // Spacing is in pitch2 units: 8 on the left, 1 above and below, and a minimum height
            // of 20. With pitch2 at 2 px, that is 16 px on the left and a 40 px minimum.
            tv.setPadding(itemPadding * 8, itemPadding, 0, itemPadding);
            tv.setMinHeight(itemPadding * 20);

            tv.setBackgroundResource(R.drawable.selec_white_blue);
        } else {
            tv = (TextView) convertView;
            // A recycled row gets a MATCH_PARENT width, so it spans the list.
            tv.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        JSONObject server = getServer(position);
        if (server != null) {
            try {
                // For example, {"server":"1","name":"A"} shows "[1] A"; if either key is missing,
                // getString throws and the text is not set.
                tv.setText(String.format("[%s] %s", server.getString("server"), server.getString("name")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return tv;
    }
}
