package com.lib.basic.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A ViewHolder for a single view, reachable as view.
 */
public class ViewVH<T extends View> extends RecyclerView.ViewHolder {

    public final T view;

    @SuppressWarnings("unchecked")
    public ViewVH(View itemView) {
        super(itemView);
        view = (T) itemView;
    }

    /**
     * Gives the view this id, which click handlers switch on.
     */
    public void setViewId(int id) {
        view.setId(id);
    }
}
