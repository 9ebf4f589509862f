/*
 * Binds each user object to an item_user row. The add-friend button is hidden once, when the row
 * is inflated, so recycled rows never show it. The name comes from "username" and the avatar URL
 * from "ico".
 */
package com.renlerio.lol.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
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
 * Rows of users from a JSONArray of {uid, username, ico}. The array is kept by reference, so
 * entries put into it show after notifyDataSetChanged.
 */
public class UserFriendsAdapter extends BaseAdapter {
    public JSONArray users;
    private LayoutInflater inflater;

    public UserFriendsAdapter(Context context, JSONArray users) {
        this.users = users;
        inflater = LayoutInflater.from(context);
    }

    public JSONObject getUser(int position) {
        // Entries must be JSON objects: optJSONObject returns null otherwise, and getView reads
        // fields from the result without checking for null.
        return users.optJSONObject(position);
    }

    @Override
    public int getCount() {
        // A null array shows an empty list; because the field is public, the caller can replace
        // the array and redraw.
        return users == null ? 0 : users.length();
    }

    @Override
    public Object getItem(int position) {
        return getUser(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_user, parent, false);
            convertView.findViewById(R.id.user_item_add_friend_imgbtn).setVisibility(View.GONE);
        }
        JSONObject user = getUser(position);
        ((TextView) convertView.findViewById(R.id.item_user_name_tv)).setText(user.optString("username"));
        ImageLoader.getInstance().displayImage(user.optString("ico"),
                (ImageView) convertView.findViewById(R.id.user_item_ico_iv));
        return convertView;
    }
}
