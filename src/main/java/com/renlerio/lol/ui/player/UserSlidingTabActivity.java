/*
 * Hosts swipeable tabs whose content, title and title-bar button depend on the SlidingTabEnum
 * passed as the "type" extra. onCreate sets the layout, binds the views with ButterKnife and picks
 * the title. It then hands the same enum to UserTabsPagerAdapter, whose pages are linked to the
 * tab strip through the pager. A tap on the view with the titleSave id opens the user search.
 */
package com.renlerio.lol.ui.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.renlerio.cr.R;
import com.renlerio.lol.appenum.SlidingTabEnum;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.support.slidingtab.SlidingTabLayout;

public class UserSlidingTabActivity extends BaseActivity {

	@InjectView(R.id.lib_sliding_tabs)
	SlidingTabLayout slidingTabs;
	@InjectView(R.id.lib_sliding_tab_viewpager)
	ViewPager viewPager;
	@InjectView(R.id.titleText)
	TextView titleTV;
	UserTabsPagerAdapter pagerAdapter;
	FragmentManager fragmentManager;
	
	/**
	 * Read from the intent in onCreate and switched on again in onActivityResult.
	 */
	SlidingTabEnum tabType;

	@Override
	protected final void checkOtherClick(View view) {
		switch (view.getId()) {
			case R.id.titleSave:
				Intent intent = new Intent(this, SearchUserActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}
		// Base-class click handling runs after the search case for every view.
		super.checkOtherClick(view);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The base class sees the result only when it is RESULT_OK.
		if (resultCode == Activity.RESULT_OK) {

			switch (tabType) {
				case USER_GOLDEN:// 我的金币
					break;
				case USER_MESSAGE:
					break;
				default:
					break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentLayout(R.layout.base_page_sliding_tab, true);
		setTitleBarButtons("back", getString(R.string.xxs), null);
		
		// Runs after initContentLayout, so the views it looks up already exist.
		ButterKnife.inject(this);
		
		tabType = (SlidingTabEnum) getIntent().getSerializableExtra("type");
		// Default title for any tab type not listed below.
		String tabTitle = "游戏圈";
		switch (tabType) {
			case USER_GOLDEN:
				tabTitle = "我的金币";
				break;
			case USER_MESSAGE:
				tabTitle = "我的消息";
				break;
			case USRE_FRIENDS:
				tabTitle = "我的小伙伴";
				break;
			default:
				break;
		}

		titleTV.setText(tabTitle);
		slidingTabs.setDividerColors(getResources().getColor(R.color.g_background_tab_pressed));
		slidingTabs.setSelectedIndicatorColors(getResources().getColor(R.color.g_background_tab_pressed));
				
		switch (tabType) {
			case USRE_FRIENDS:
				View child = findViewById(R.id.titleSave);
				RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.base_title_bar_rl);
				ImageView imageView = new ImageView(this);
				imageView.setScaleType(ImageView.ScaleType.CENTER);
				// The icon takes over the id of the view it replaces, so checkOtherClick still
				// matches R.id.titleSave and opens the search.
				imageView.setId(child.getId());
				// Fixed width of MinH at full bar height, pinned to the right edge.
				int width = getResources().getDimensionPixelSize(R.dimen.MinH);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				titleLayout.removeView(child);
				titleLayout.addView(imageView, layoutParams);
				imageView.setImageResource(R.drawable.ic_search_white);
				imageView.setBackgroundResource(R.drawable.selec_transparent_blue_bg);
				imageView.setOnClickListener(this);
				break;

			default:
				break;
		}
		
		fragmentManager = getSupportFragmentManager();
		pagerAdapter = new UserTabsPagerAdapter(fragmentManager, tabType);
		viewPager.setAdapter(pagerAdapter);
		slidingTabs.setViewPager(viewPager);
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	protected void onStop() {
		super.onStop();
	}
}
