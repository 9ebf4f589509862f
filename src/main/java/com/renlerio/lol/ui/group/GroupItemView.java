/*
 * A row for one group: it inflates the icon, title, description, join button and member picture
 * strip into itself and takes the view_group_item id that GroupItemViewVH uses to find it. A click
 * listener given to the row also goes to the join button and the member count. setTagIndex tags
 * the row and the join button with the row position.
 */
package com.renlerio.lol.ui.group;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlerio.cr.R;
import com.renlerio.support.view.LinearLayoutPics;

public class GroupItemView extends RelativeLayout {
    public ImageView icoView;
    public TextView titleView, desView, memNumView;
    public ImageButton joinButton;
    /**
     * Set through setTagIndex.
     */
    public int tagIndex;
    /**
     * The id of the group last bound, which GroupHandler.bind compares to skip reloading images.
     */
    public String groupId;
    public LinearLayoutPics memIcoList;
    int pitch;

    public GroupItemView(Context context) {
        this(context, null);
    }

    /**
     * Private, so rows can only be built through the one-argument constructor.
     */
    private GroupItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private GroupItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setId(R.id.view_group_item);
        LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.view_group_item, this);
        icoView = (ImageView) findViewById(R.id.view_group_item_ico_iv);
        titleView = (TextView) findViewById(R.id.view_group_item_title_tv);
        desView = (TextView) findViewById(R.id.view_group_item_des_tv);
        joinButton = (ImageButton) findViewById(R.id.view_group_item_join_btn);
        memNumView = (TextView) findViewById(R.id.view_group_item_mem_num_tv);
        memIcoList = (LinearLayoutPics) findViewById(R.id.view_group_item_mem_ico_ll);
        memIcoList.circle = true;

        // pitch2 in pixels drives the padding (two units) and the member picture size (13 by 13
        // units).
        pitch = this.getResources().getDimensionPixelSize(R.dimen.pitch2);
        this.setPadding(2 * pitch, 2 * pitch, 2 * pitch, 2 * pitch);
        memIcoList.setPicSize(13 * pitch, 13 * pitch);
        memNumView.setClickable(true);
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // The row, the join button and the member count all report to the same listener.
        super.setOnClickListener(l);
        joinButton.setOnClickListener(l);
        memNumView.setOnClickListener(l);
    }

    public void setTagIndex(int tagIndex) {
        this.tagIndex = tagIndex;
        // Each tag is keyed by that view's own id, so the position can be read back with
        // getTag(getId()) on whichever of these views was clicked.
        this.setTag(getId(), tagIndex);
        joinButton.setTag(joinButton.getId(), tagIndex);
    }
}
