/*
 * Keeps its own copy of the users in dataList. refreshData replaces the contents and addData
 * extends them, and each ends with notifyDataSetChanged. Click listeners are attached once per
 * inflated row, and every bind re-tags the avatar and the add-friend button with the current
 * position. This lets the single onClick tell viewListener which row and which view was tapped.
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
import com.renlerio.lol.bean.BaseUser;
import com.renlerio.lol.ui.listener.OnViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * User rows with an avatar and an add-friend button; both report to viewListener with the row's
 * index in dataList.
 */
public class UsersAdapter extends BaseAdapter implements View.OnClickListener {
    public List<BaseUser> dataList;
    public OnViewListener viewListener;
    private LayoutInflater inflater;

    public UsersAdapter(Context context, List<BaseUser> users) {
        // A copy is taken so that later changes to the caller's list do not affect the adapter; a
        // null list starts empty.
        dataList = users == null ? new ArrayList<BaseUser>() : new ArrayList<BaseUser>(users);
        inflater = LayoutInflater.from(context);
    }

    public void refreshData(List<BaseUser> users) {
        dataList.clear();
        // addData also redraws, so calling refreshData with null leaves the list empty and
        // redrawn.
        addData(users);
    }

    public void addData(List<BaseUser> users) {
        if (users != null) {
            dataList.addAll(users);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public BaseUser getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_user, parent, false);
            convertView.findViewById(R.id.user_item_ico_iv).setOnClickListener(this);
            convertView.findViewById(R.id.user_item_add_friend_imgbtn).setOnClickListener(this);
        }
        BaseUser user = getItem(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.user_item_ico_iv);
        // Positions are re-tagged on each bind because a recycled row can move to another index.
        icon.setTag(R.id.tag_adapter_what, position);
        convertView.findViewById(R.id.user_item_add_friend_imgbtn).setTag(R.id.tag_adapter_what, position);
        ((TextView) convertView.findViewById(R.id.item_user_name_tv)).setText(user.username);
        ImageLoader.getInstance().displayImage(user.ico, icon);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        Object position = v.getTag(R.id.tag_adapter_what);
        if (viewListener != null && position instanceof Integer) {
            // No extra data is sent; the listener tells the avatar from the button by the view's
            // id.
            viewListener.onViewClick(v, (Integer) position, null);
        }
    }
}
