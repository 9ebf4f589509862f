/*
 * Lists FightMember entries as rows built in code. Each row is a vertically centred LinearLayout
 * with a square avatar ImageView at child 0 and a name TextView at child 1. The avatar URL is
 * loaded through the shared ImageLoader.
 */
package com.renlerio.lol.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.basic.base.BasicAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.cr.R;
import com.renlerio.lol.bean.FightMember;

import java.util.ArrayList;

/**
 * The players signed up for a fight: avatar and name of each.
 */
public class FightMemberAdapter extends BasicAdapter<FightMember> {

    /**
     * Spacing in pixels, four times the pitch2 dimension; it pads the row and the name, and each
     * side of the avatar is three times this value.
     */
    final int padding;

    public FightMemberAdapter(Context context) {
        super(context, new ArrayList<FightMember>());
        padding = context.getResources().getDimensionPixelSize(R.dimen.pitch2) * 4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            row.addView(new ImageView(context), padding * 3, padding * 3);
            TextView name = new TextView(context);
            name.setPadding(padding, 0, 0, 0);
            row.addView(name);
        }
        // Recycled rows are read by child index, so the addView order above must stay avatar first
        // and name second.
        FightMember member = getItem(position);
        ImageLoader.getInstance().displayImage(member.ico, (ImageView) row.getChildAt(0));
        ((TextView) row.getChildAt(1)).setText(member.username);
        return row;
    }
}
