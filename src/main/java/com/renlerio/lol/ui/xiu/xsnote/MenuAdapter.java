package com.renlerio.lol.ui.xiu.xsnote;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renlerio.cr.R;

/**
 * A menu list whose items are string resources. An item's id is its string resource id, so a
 * click handler can tell the action from the id alone.
 */
public class MenuAdapter extends BaseAdapter {
    final Context context;
    int[] items = new int[0];

    public MenuAdapter(Context context) {
        this.context = context;
    }

    public final void setItems(int[] items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return context.getString(items[position]);
    }

    @Override
    public long getItemId(int position) {
        return items[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(context);
            textView.setGravity(Gravity.CENTER);
            textView.setMinHeight(context.getResources().getDimensionPixelSize(R.dimen.item_minH));
            textView.setBackgroundResource(R.drawable.selector_white_blue_bg);
        }
        textView.setText(items[position]);
        return textView;
    }
}
