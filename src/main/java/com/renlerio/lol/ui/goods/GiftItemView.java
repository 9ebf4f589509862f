package com.renlerio.lol.ui.goods;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlerio.cr.R;

public class GiftItemView extends LinearLayout {
    public ImageView image;
    public TextView desc;

    /**
     * Simple constructor to use when creating a view from code.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public GiftItemView(Context context) {
        super(context, null);

        // The fixed id is what the adapter's onClick and GiftsFragment.onCallBack switch on.
        if (getId() == NO_ID) {
            setId(R.id.item_gift_view);
        }

        // Attaches the layout to this view so the lookups below find its children.
        LayoutInflater.from(context).inflate(R.layout.item_gift_view, this);
        image = (ImageView) findViewById(R.id.item_gift_imageview);
        desc = (TextView) findViewById(R.id.item_gift_des_tv);
    }
}
