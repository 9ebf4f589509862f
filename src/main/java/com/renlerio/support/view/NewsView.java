/*
 * Inflates the media item layout into a horizontal row and binds one News item to it. setData sets
 * texts and read colour and, only when asked, loads the picture through the caller-supplied
 * imageLoader. The kind tag starts hidden; lists that mix kinds reveal it through the public
 * tagView field.
 */
package com.renlerio.support.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.cr.R;
import com.renlerio.lol.bean.News;

/**
 * A news row: picture, title (grey once read), summary, time and view count, and a kind tag
 * (tagView) that lists mixing kinds show.
 */
public class NewsView extends LinearLayout {

    /**
     * Must be assigned before setData is called with showImage true, since setData uses it without
     * a null check.
     */
    public ImageLoader imageLoader;
    public final View tagView;
    final ImageView picView;
    final TextView titleView;
    final TextView desView;
    final TextView timeView;
    final TextView numView;

    public NewsView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.view_media_item, this);
        picView = (ImageView) findViewById(R.id.media_item_iv);
        titleView = (TextView) findViewById(R.id.media_item_title_tv);
        desView = (TextView) findViewById(R.id.media_item_des_tv);
        timeView = (TextView) findViewById(R.id.media_item_time_tv);
        numView = (TextView) findViewById(R.id.media_item_num_tv);
        TextView tag = (TextView) findViewById(R.id.media_item_tag_tv);
        tag.setText(R.string.news);
        tagView = tag;
        // Hidden by default; callers set it visible when the list mixes news with other kinds.
        tagView.setVisibility(View.GONE);
    }

    /**
     * Shows news as row position; its picture only when showImage is set.
     */
    public void setData(News news, int position, boolean showImage) {
        // The row position is stored as a tag so click handlers can recover which item a view
        // shows.
        setTag(R.id.data_index, position);
        titleView.setText(news.title);
        // statueTag 1 marks a note already read, drawn in light grey; any other value uses the
        // dark title colour.
        titleView.setTextColor(news.statueTag == 1 ? 0xFF999999 : 0xFF222222);
        desView.setText(news.des);
        timeView.setText(news.datetime);
        numView.setText(news.viewnum + "阅");
        if (showImage) {
            picView.setVisibility(View.VISIBLE);
            imageLoader.displayImage(news.ico, picView);
        } else {
            // GONE rather than INVISIBLE, so the text takes the picture's space.
            picView.setVisibility(View.GONE);
        }
    }
}
