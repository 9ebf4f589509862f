package com.renlerio.support.other;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlerio.cr.R;
import com.renlerio.lol.bean.News;

/**
 * A video row of the mixed feed: picture, title, summary, time and view count. The adapter fills
 * the views; news / newsId are the item it shows.
 */
public class VideoItemView extends LinearLayout {

    public News news;
    public int newsId;
    public final ImageView mPhotoIV;
    public final TextView mTitleTV;
    public final TextView mDesTV;
    public final TextView timeTV;
    public final TextView numTV;

    public VideoItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.view_media_item, this);
        mPhotoIV = (ImageView) findViewById(R.id.media_item_iv);
        mTitleTV = (TextView) findViewById(R.id.media_item_title_tv);
        mDesTV = (TextView) findViewById(R.id.media_item_des_tv);
        timeTV = (TextView) findViewById(R.id.media_item_time_tv);
        numTV = (TextView) findViewById(R.id.media_item_num_tv);
    }
}
