/*
 * Binds a list of ChatSMS entries to item_chat_list rows. setItems swaps the whole list and
 * redraws, and a null list shows no rows.
 */
package com.renlerio.lol.ui.player;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renlerio.cr.R;
import com.renlerio.lol.bean.ChatSMS;

import java.util.ArrayList;

/**
 * Conversation rows: the other side's name, the last message, its time and the unread count.
 */
public class ChatListAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, so the caller's changes show up after the next
     * notifyDataSetChanged.
     */
    private ArrayList<ChatSMS> items;
    private LayoutInflater inflater;

    public ChatListAdapter(Context context, ArrayList<ChatSMS> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    public void setItems(ArrayList<ChatSMS> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // null counts as zero rows, so the adapter can be built before the conversations load.
        return items == null ? 0 : items.size();
    }

    @Override
    public ChatSMS getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, and its views are looked up again on each bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_chat_list, parent, false);
        }
        // A time of 0 or less leaves the time blank. Otherwise it is formatted as month-day and
        // 24-hour time, e.g. 03-07 14:05.
        ChatSMS sms = getItem(position);
        ((TextView) convertView.findViewById(R.id.item_chat_name_tv)).setText(sms.name);
        ((TextView) convertView.findViewById(R.id.item_chat_content_tv)).setText(sms.content);
        ((TextView) convertView.findViewById(R.id.item_chat_time_tv))
                .setText(sms.time > 0 ? DateFormat.format("MM-dd HH:mm", sms.time) : "");
        TextView unread = (TextView) convertView.findViewById(R.id.item_chat_unread_tv);
        // The badge hides at zero or below, but its text is set either way, so a reused row never
        // keeps an old count.
        unread.setVisibility(sms.unreadNum > 0 ? View.VISIBLE : View.GONE);
        unread.setText(String.valueOf(sms.unreadNum));
        return convertView;
    }
}
