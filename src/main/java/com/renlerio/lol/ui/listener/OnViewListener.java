package com.renlerio.lol.ui.listener;

import android.os.Bundle;
import android.view.View;

/**
 * Reports a click on a view of a list row.
 */
public interface OnViewListener {
    void onViewClick(View v, int position, Bundle data);
}
