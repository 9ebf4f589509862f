/*
 * Turns each row of a video-table cursor into a list row built in code. newView makes a horizontal
 * row holding an image and a vertical pair of text views, and bindView fills them by child index,
 * so the two methods must keep the same child order. Missing columns do not stop binding: string
 * returns null for them, and an absent status column counts as 0.
 */
package com.renlerio.lol.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.cr.R;
import com.renlerio.lol.db.VideoDao.VideoEnum;

/**
 * The rows of the download list: picture, title and state (status 2 is finished, 1 running, -1
 * failed, any other waiting) of each row of the video table.
 */
public class VideoDownloadAdapter extends CursorAdapter {

    /**
     * Base spacing in pixels, four times the pitch2 dimension. The row padding, picture size and
     * text indent all scale from it.
     */
    final int padding;

    public VideoDownloadAdapter(Context context, Cursor cursor) {
        super(context, cursor, 0);
        padding = context.getResources().getDimensionPixelSize(R.dimen.pitch2) * 4;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LinearLayout row = new LinearLayout(context);
        row.setPadding(padding, padding, padding, padding);
        ImageView pic = new ImageView(context);
        pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The picture is 6 by 4 padding units: with padding of 8 px it is 48 px wide and 32 px
        // tall.
        row.addView(pic, padding * 6, padding * 4);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(padding, 0, 0, 0);
        TextView title = new TextView(context);
        title.setTextColor(Color.BLACK);
        texts.addView(title);
        // This second, uncoloured text view holds the download state that bindView writes.
        texts.addView(new TextView(context));
        row.addView(texts);
        return row;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewGroup row = (ViewGroup) view;
        ImageLoader.getInstance().displayImage(string(cursor, VideoEnum.PIC_URL), (ImageView) row.getChildAt(0));
        // Child 1 is the vertical text column from newView: index 0 is the title and index 1 the
        // state.
        ViewGroup texts = (ViewGroup) row.getChildAt(1);
        ((TextView) texts.getChildAt(0)).setText(string(cursor, VideoEnum.TITLE));
        int index = cursor.getColumnIndex(VideoEnum.STATUE.columnName);
        // A missing status column gives 0, which falls through to the waiting label.
        int status = index < 0 ? 0 : cursor.getInt(index);
        ((TextView) texts.getChildAt(1)).setText(status == 2 ? "已完成" : status == 1 ? "下载中" : status == -1 ? "下载失败" : "等待下载");
    }

    /**
     * Reads a column by name and gives null when the cursor lacks it, instead of calling getString
     * with index -1.
     */
    static String string(Cursor cursor, VideoEnum column) {
        int index = cursor.getColumnIndex(column.columnName);
        return index < 0 ? null : cursor.getString(index);
    }
}
