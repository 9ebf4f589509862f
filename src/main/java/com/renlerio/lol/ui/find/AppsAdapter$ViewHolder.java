/*
 * Holds one AppsAdapter row's icon and name views, along with the adapter that created the holder.
 */
package com.renlerio.lol.ui.find;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one AppsAdapter row.
 */
public class AppsAdapter$ViewHolder {
    final AppsAdapter adapter;
    public ImageView iconImage;
    public TextView nameText;

    public AppsAdapter$ViewHolder(AppsAdapter adapter) {
        this.adapter = adapter;
    }
}
