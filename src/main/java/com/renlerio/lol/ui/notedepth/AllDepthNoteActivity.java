/*
 * Shows a tabbed pager of depth note lists whose pages and data are chosen by the intent's "type",
 * "uid" and "title" extras. onCreate swaps the title bar's save view for an edit image button that
 * reuses its id, so checkOtherClick's titleSave case opens PostNoteDepthActivity. The pager
 * adapter receives type and uid and makes one NoteDepthListFragment per title in the
 * depth_note_all_type array. For type 11 it also requests the user's info to show a post count,
 * and onDestroy cancels that request by tag. Selecting any page after the first turns off the base
 * layout's sliding.
 */
package com.renlerio.lol.ui.notedepth;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.basic.http.XSHttpClient;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.bean.UserDepthSpace;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.DepthSpaceUICallback;
import com.renlerio.lol.utils.UrlUtils;
import com.renlerio.support.slidingtab.SlidingTabLayout;

public class AllDepthNoteActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {

	/**
	 * headHeight stays 0 in this class and is passed unchanged to the adapter, which copies it
	 * into each page's "headH" argument.
	 */
	int type, headHeight = 0, tabCount = 0, pageIndex = 0;

	String title, uid;
	XSHttpClient httpClient;
	long startTime;

	SlidingTabLayout slidingTab;
	SparseArrayCompat<View> tabViews;
	TextView totalNumText;
	FragmentManager fragmentManager;
	ViewPager viewPager;
	RelativeLayout fragmentContainer;
	Button firstButton, secondButton;
	String sid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Defaults to 10 when the extra is absent. The adapter builds pages only for types 10 and
		// 11, and only 11 triggers the post count request below.
		type = intent.getIntExtra("type", 10);
		uid = intent.getStringExtra("uid");
		title = intent.getStringExtra("title");
		initContentLayout(R.layout.act_all_depth_note_layout, true);

		if (!TextUtils.isEmpty(title)) {
			setTitleBarButtons("back", title, null);
		} else {
			setTitleBarButtons("back", getString(R.string.depth),
					null);
		}

		viewPager = (ViewPager) findViewById(R.id.all_depth_viewpager);
		slidingTab = (SlidingTabLayout) findViewById(R.id.all_depth_slidingtab);
		fragmentContainer = (RelativeLayout) findViewById(R.id.all_depth_frag_rl);
		slidingTab.setBackgroundResource(R.drawable.bg_video_type);
		totalNumText = (TextView) findViewById(R.id.all_depth_note_total_num_tv);

		int btnWH = getResources().getDimensionPixelSize(R.dimen.MinH);

		// replace the title bar's save view with an edit image button
		RelativeLayout titleRL = (RelativeLayout) findViewById(R.id.base_title_bar_rl);
		View titleBulb = findViewById(R.id.titleSave);

		ImageButton imageButton = new ImageButton(this);
		// The new button takes the removed view's id, so its clicks reach the titleSave case in
		// checkOtherClick.
		imageButton.setId(titleBulb.getId());
		titleRL.removeView(titleBulb);

		imageButton
				.setBackgroundResource(R.drawable.selec_transparent_blue_circle);
		imageButton.setImageResource(R.drawable.ic_mode_edit_blue);
		RelativeLayout.LayoutParams imgRelp = new RelativeLayout.LayoutParams(
				btnWH, -1);
		imgRelp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		titleRL.addView(imageButton, imgRelp);
		imageButton.setOnClickListener(this);

		tabViews = new SparseArrayCompat<View>(3);
		tabViews.append(0, firstButton);
		tabViews.append(1, secondButton);
		// append adds keys 0 and 1 whatever the values are, so tabCount becomes 2.
		tabCount = tabViews.size();

		String[] pageTitles = getResources().getStringArray(
				R.array.depth_note_all_type);
		DepthPagerAdapter pageAdapter = new DepthPagerAdapter(getSupportFragmentManager(), headHeight, pageTitles, type, uid);
		viewPager.setAdapter(pageAdapter);
		slidingTab.setViewPager(viewPager);
		slidingTab.setOnPageChangeListener(this);
		slidingTab.setBackgroundColor(getResources().getColor(R.color.g_bg));

		fragmentManager = getSupportFragmentManager();

		sid = UserManager.getInstance(getApplicationContext()).getSid();
		// Only type 11 shows the total count text and fetches the count; other types leave
		// httpClient null.
		if (type == 11) {
			totalNumText.setVisibility(View.VISIBLE);
			httpClient = AppManager.getInstance().getHttpClient();
			startTime = SystemClock.elapsedRealtime();
			ArrayMap<String, String> map = new ArrayMap<String, String>();
			map.putAll(UrlUtils.getCommonParams());
			map.put("uid", uid);
			// sid is sent only when the user has one, so a signed-out request carries just the
			// common params and uid.
			if (!TextUtils.isEmpty(sid))
				map.put("sid", sid);
			String url = UrlUtils.buildSdkUrl("xiume_user_info/?");
			// The request is sent under tag, which is the handle onDestroy uses to cancel it.
			httpClient.request(url, map, tag,
					new DepthSpaceUICallback() {
						@Override
						public void onResult(UserDepthSpace object) {
							// A null result leaves the count text as laid out; a postnum of 12
							// shows "共发表12篇".
							if (object != null) {
								totalNumText.setText(String.format("共发表%s篇",
										object.postnum));
							}
						}
					});
		}
	}

	@Override
	protected final void checkOtherClick(View v) {
		switch (v.getId()) {
		case R.id.titleSave:
			Intent intent = new Intent(this, PostNoteDepthActivity.class);
			intent.putExtra("title", "深度");
			intent.putExtra("currentGame", "Lol");
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// httpClient is assigned only on the type 11 path, so other types skip the cancel.
		if (httpClient != null) {
			httpClient.cancel(tag);
		}
		viewPager = null;
		super.onDestroy();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Page 0 keeps sliding on; position 2, for example, turns it off until the user returns to
		// page 0.
		if (position > 0) {
			layout.setSlidingEnable(false);
		} else {
			layout.setSlidingEnable(true);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

}
