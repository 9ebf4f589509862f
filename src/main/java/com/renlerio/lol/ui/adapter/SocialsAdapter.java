/*
 * Binds SocialBindInfo rows from item_social_bind, showing the type and user name beside a switch
 * that every bind resets to enabled and on. The list is held by reference, and replaceData swaps
 * it and redraws. checkedChangeListener can be set at any time and is attached on the next bind.
 */
package com.renlerio.lol.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.renlerio.cr.R;
import com.renlerio.lol.bean.SocialBindInfo;

import java.util.ArrayList;

/**
 * Bound social accounts, one switch per row. A switch carries its row position under
 * tag_adapter_what and the bound id under tag_adapter_obj for checkedChangeListener.
 */
public class SocialsAdapter extends BaseAdapter {
    public CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private ArrayList<SocialBindInfo> items;
    private LayoutInflater inflater;

    public SocialsAdapter(Context context, ArrayList<SocialBindInfo> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    public void replaceData(ArrayList<SocialBindInfo> data) {
        // The new list replaces the old one without being copied, so later changes to it show
        // after the next notifyDataSetChanged.
        items = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public SocialBindInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_social_bind, parent, false);
        }
        SocialBindInfo info = getItem(position);
        ((TextView) convertView.findViewById(R.id.item_social_name_tv)).setText(info.type + "  " + info.uname);
        CompoundButton bound = (CompoundButton) convertView.findViewById(R.id.item_social_bind_switch);
        // The listener is detached while the row is rebound, so only the user's toggle reaches it.
        bound.setOnCheckedChangeListener(null);
        bound.setEnabled(true);
        // Every listed account is shown as bound, so the switch starts on, and the listener sees
        // only a change away from that state.
        bound.setChecked(true);
        bound.setTag(R.id.tag_adapter_what, position);
        bound.setTag(R.id.tag_adapter_obj, info.getBintToWho());
        bound.setOnCheckedChangeListener(checkedChangeListener);
        return convertView;
    }
}
