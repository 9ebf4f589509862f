/*
 * Inflates R.layout.view_media_item into this horizontal row and looks up the picture and five
 * text views once in the constructor. The views are then kept as final public fields, so binding
 * code can set them directly without repeating the lookups.
 */
package com.renlerio.support.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.cr.R;
import com.renlerio.lol.bean.Video;

/**
 * A row of the video lists: picture, title, summary, source, time and view count. The adapter
 * fills the views; video is the item it shows.
 */
public class VideoView extends LinearLayout {

    public Video video;
    /**
     * Read from the loader's process-wide instance when the row is built, so every row holds the
     * same ImageLoader object.
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();
    public final ImageView iconView;
    public final TextView titleView;
    public final TextView desView;
    public final TextView fromView;
    public final TextView timeView;
    public final TextView viewNumView;

    public VideoView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        // Inflating with this row as the root adds the layout's views as its children, which is
        // why the findViewById calls below can find them; run before this line they would find
        // nothing.
        LayoutInflater.from(context).inflate(R.layout.view_media_item, this);
        iconView = (ImageView) findViewById(R.id.media_item_iv);
        titleView = (TextView) findViewById(R.id.media_item_title_tv);
        desView = (TextView) findViewById(R.id.media_item_des_tv);
        fromView = (TextView) findViewById(R.id.media_item_from_tv);
        timeView = (TextView) findViewById(R.id.media_item_time_tv);
        viewNumView = (TextView) findViewById(R.id.media_item_num_tv);
    }
}
