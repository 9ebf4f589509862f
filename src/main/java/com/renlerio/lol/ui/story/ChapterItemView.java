/*
 * Inflates the chapter row layout into itself and keeps each child view in a public field, so the
 * list adapter can bind a chapter without repeated lookups. Only the one-argument constructor is
 * public, and it passes null attributes to the private one.
 */
package com.renlerio.lol.ui.story;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlerio.cr.R;

public class ChapterItemView extends RelativeLayout{
    public ImageView picIv;
    public TextView usernameTv;
    public ImageView userIcoIv;
    public TextView timeTv;
    public TextView contentTv;
    public TextView indexTv;
    public TextView flowersNumTv;

    public LinearLayout checkLl;
    public TextView checkAllowBtn;
    public TextView checkDeleteBtn;
   public View picMoreToastIv;

    public ChapterItemView(Context context) {
        this(context, null);
    }

    /**
     * Inflating with this view as root must come first, or every findViewById below would return
     * null. A view without an id gets item_chapter_view, which ChapterVH then reports as the
     * clicked id when the row itself is tapped.
     */
    private ChapterItemView(Context context, AttributeSet attrs) {
        super(context, attrs, 1);
        LayoutInflater.from(context).inflate(R.layout.item_view_chapter, this);
        if (getId() == View.NO_ID) {
            setId(R.id.item_chapter_view);
        }
        this.picIv = (ImageView) this.findViewById(R.id.item_chapter_pic_iv);
        this.userIcoIv = (ImageView) this.findViewById(R.id.item_chapter_user_ico_iv);
        this.usernameTv = (TextView) this.findViewById(R.id.item_chapter_username_tv);
        this.timeTv = (TextView) this.findViewById(R.id.item_chapter_time_tv);
        this.contentTv = (TextView) this.findViewById(R.id.item_chapter_content_tv);
        this.indexTv = (TextView) this.findViewById(R.id.item_chapter_index_tv);
        this.checkLl = (LinearLayout) this.findViewById(R.id.item_chapter_check_ll);
        this.checkAllowBtn = (TextView) this.findViewById(R.id.item_chapter_check_allow_btn);
        this.checkDeleteBtn = (TextView) this.findViewById(R.id.item_chapter_check_delete_btn);

        this.picMoreToastIv = this.findViewById(R.id.item_chapter_pic_more_toast_iv);
        this.flowersNumTv = (TextView) this.findViewById(R.id.item_chapter_flowersnum_tv);
    }
}
