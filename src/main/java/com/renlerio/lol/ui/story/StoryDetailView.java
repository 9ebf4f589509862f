/*
 * Vertical compound view that inflates the story detail layout into itself and exposes the child
 * views as public fields for callers to fill. Each constructor funnels into init, which sets
 * orientation, assigns a default id only when none is set, inflates, then looks up each child by
 * id.
 */
package com.renlerio.lol.ui.story;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.basic.view.SuperWebView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.renlerio.cr.R;
import com.renlerio.support.view.LinearLayoutPics;

public class StoryDetailView extends LinearLayoutCompat {
    public TextView commentView;
    public TextView likeView;
    public TextView readView;
    public TextView flowerView;
    public SuperWebView webView;
    public TextView titleView;
    public TextView ownerNameView;
    public LinearLayoutPics certLayout;
    public TextView timeView;
    public ImageView contentPic;
    public TextView contentView;
    public RoundedImageView userIcon;

    public StoryDetailView(Context context) {
        this(context, null);
    }

    /**
     * Constructor used when the view is inflated from XML.
     */
    public StoryDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @TargetApi(11)
    public StoryDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayoutCompat.VERTICAL);
        // Keeps any id given in XML or by the caller; only an unset id gets the default.
        if(getId() == NO_ID)
            setId(R.id.view_story_detail);

        // Inflating with this as root adds the children directly, so the findViewById calls below
        // search them.
        LayoutInflater.from(context).inflate(R.layout.view_story_detail, this);
        // These lookups must follow inflation; an id absent from the layout leaves its field null.
        titleView = (TextView) findViewById(R.id.view_story_detail_title_tv);
        commentView = (TextView) findViewById(R.id.view_story_detail_comment_tv);
        likeView = (TextView) findViewById(R.id.view_story_detail_like_tv);
        readView = (TextView) findViewById(R.id.view_story_detail_read_tv);
        ownerNameView = (TextView) findViewById(R.id.view_story_detail_ownername_tv);
        webView = (SuperWebView) findViewById(R.id.view_story_detail_super_webview);
        certLayout = (LinearLayoutPics) findViewById(R.id.view_story_detail_cert_ll);
        timeView = (TextView) findViewById(R.id.view_story_detail_time_tv);
        contentPic = (ImageView) findViewById(R.id.view_story_detail_content_pic_iv);
        contentView = (TextView) findViewById(R.id.view_story_detail_content_tv);
        userIcon = (RoundedImageView) findViewById(R.id.view_story_detail_user_ico_iv);
        flowerView = (TextView) findViewById(R.id.view_story_detail_flower_tv);
    }
}
