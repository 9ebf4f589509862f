/*
 * Holds a GroupItemView for a RecyclerView row; the id lookup returns the row view itself because
 * GroupItemView sets view_group_item on itself.
 */
package com.renlerio.lol.ui.group;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renlerio.cr.R;

public class GroupItemViewVH extends RecyclerView.ViewHolder {
    public GroupItemView groupItemView;

    public GroupItemViewVH(View view) {
        super(view);
        groupItemView = (GroupItemView) view.findViewById(R.id.view_group_item);
    }

}
