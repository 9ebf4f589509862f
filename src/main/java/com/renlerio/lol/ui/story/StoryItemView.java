/*
 * A vertical list row for one story: it inflates item_view_story into itself and exposes its text
 * and image views as public fields that a binder fills in. The content root gets a selector
 * background and an elevation.
 */
package com.renlerio.lol.ui.story;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlerio.cr.R;

public class StoryItemView extends LinearLayoutCompat {

	/**
	 * 发表时间
	 */
	public TextView dateText;
	/**
	 * 故事标题
	 */
	public TextView titleText;
	/**
	 * 评论数
	 */
	public TextView commentText;
	/**
	 * 发表者
	 */
	public TextView usernameText;
	/**
	 * 阅读数
	 *
	 */
	public TextView readText;
	/**
	 * 赞同数
	 */
	public TextView likeText;
	/**
	 * 故事描述
	 */
	public TextView contentText;
	/**
	 * 小图预览
	 */
	public ImageView picImage;
	/**
	 * 鲜花数
	 */
	public TextView flowerText;
	/**
	 * 故事素条目根布局
	 */
	public LinearLayout contentRootLayout;

	public StoryItemView(Context context) {
		super(context, null, 1);
		setOrientation(LinearLayoutCompat.VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.item_view_story, this);
		// Given the same id that the adapter assigns as the holder's view id.
		setId(R.id.item_view_story);

		this.dateText = (TextView) findViewById(R.id.item_story_date_tv);
		this.titleText = (TextView) findViewById(R.id.item_story_title_tv);
		this.commentText = (TextView) findViewById(R.id.item_story_comment_tv);
		this.usernameText = (TextView) findViewById(R.id.item_story_username_tv);
		this.readText = (TextView) findViewById(R.id.item_story_read_tv);
		this.likeText = (TextView) findViewById(R.id.item_story_like_tv);
		this.contentText = (TextView) findViewById(R.id.item_story_content_tv);
		this.picImage = (ImageView) findViewById(R.id.item_story_pic_iv);
		this.flowerText = (TextView) findViewById(R.id.item_story_flower_tv);

		contentRootLayout = (LinearLayout) findViewById(R.id.item_story_content_root_ll);
		contentRootLayout.setBackgroundResource(R.drawable.selector_white_blue);
		// ViewCompat applies the elevation where the platform supports it and skips it on older
		// versions.
		ViewCompat.setElevation(contentRootLayout, getResources()
				.getDimension(R.dimen.pitch2));
	}
}
