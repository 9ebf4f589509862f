/*
 * Adapts plate labels to a list, building a new centred TextView for every row with a fixed
 * minimum height and a selectable background. The row count comes from plateNames while the labels
 * come from plateLabels. The caller must fill both, with plateLabels at least as long as
 * plateNames.
 */
package com.renlerio.lol.ui.post;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renlerio.cr.R;

import java.util.LinkedHashMap;

public class PostPlateAdapter extends BaseAdapter {
    String[] plateLabels;
    public LinkedHashMap<String, String> plateNames;

    @Override
    public int getCount() {
        return plateNames == null ? 0 : plateNames.size();
    }

    @Override
    public Object getItem(int position) {
        return plateLabels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        TextView label = new TextView(context);
        label.setMinHeight(context.getResources().getDimensionPixelSize(R.dimen.item_minH));
        label.setBackgroundResource(R.drawable.selector_white_blue_bg);
        label.setGravity(Gravity.CENTER);
        label.setText(plateLabels[position]);
        return label;
    }

}
