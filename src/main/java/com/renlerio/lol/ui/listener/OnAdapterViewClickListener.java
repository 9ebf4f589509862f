package com.renlerio.lol.ui.listener;

import android.view.View;

/**
 * Reports a click on a view inside an adapter row.
 */
public interface OnAdapterViewClickListener {
    void onAdapterViewClick(View view, int position);
}
