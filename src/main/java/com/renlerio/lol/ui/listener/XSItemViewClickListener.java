package com.renlerio.lol.ui.listener;

import android.view.View;
import android.widget.Adapter;

/**
 * Reports a click on a view of an adapter item, with the item and its position.
 */
public interface XSItemViewClickListener {
    void onItemViewClick(Adapter adapter, View view, Object item, int position);
}
