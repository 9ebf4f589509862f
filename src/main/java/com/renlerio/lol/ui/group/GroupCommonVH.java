package com.renlerio.lol.ui.group;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of one GroupListCommonAdapter row: contentView is the row's own view with the given id
 * (the title text, the action button inside its row, or the group item).
 */
public class GroupCommonVH extends RecyclerView.ViewHolder {
    public View contentView;

    public GroupCommonVH(View itemView, int id) {
        super(itemView);
        contentView = itemView.findViewById(id);
    }
}
