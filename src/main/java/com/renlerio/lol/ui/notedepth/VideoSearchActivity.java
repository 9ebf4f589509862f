/*
 * Lets the user pick a video from a paged list and hands it back to the calling screen. The tag
 * comes from the "video_tag" extra and falls back to "LOL". loadVideos puts client_id, page and
 * the tag (as user_name) into a query on the by-user listing URL. The search button swaps in a new
 * tag and resets page to 1, and reaching the end of the list increments page. Tapping a YouKuVideo
 * row returns its fields with RESULT_OK and finishes.
 */
package com.renlerio.lol.ui.notedepth;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.lib.basic.utils.Utils;
import com.lib.support.pulltorefresh.PullToRefreshBase.Mode;
import com.lib.support.pulltorefresh.PullToRefreshBase.OnLastItemVisibleListener;
import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.bean.YouKuVideo;

public class VideoSearchActivity extends BaseActivity implements
		OnItemClickListener, OnLastItemVisibleListener {
	ListView listView;
	/**
	 * requestTime is taken once from SystemClock.elapsedRealtime in onCreate. searchTag is the
	 * current user name for the listing.
	 */
	String requestTime, searchTag;

	final int firstType = 1, secondType = 2, thirdType = 3;
	final String apiBaseUrl = "https://openapi.youku.com/v2",
			userVideosUrl = "https://openapi.youku.com/v2/videos/by_user.json?",
			searchVideosUrl = "https://openapi.youku.com/v2/searches/video/";
	final String clientId = "YOUR_YOUKU_CLIENT_ID";
	PullToRefreshListView pullRefreshList;
	EditText searchInput;
	ImageButton searchButton;
	/**
	 * page is 1-based. It is reset by a new search and advanced at the list end.
	 */
	int page = 1, counter = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentLayout(R.layout.act_video_search, true);
		setTitleBarButtons("back", getString(R.string.select_video), null);
		pullRefreshList = (PullToRefreshListView) findViewById(R.id.video_search_ptrlv);
		searchInput = (EditText) findViewById(R.id.video_search_input_et);
		searchButton = (ImageButton) findViewById(R.id.video_search_search_btn);
		searchButton.setOnClickListener(this);
		// Pull gestures are off, so new pages come only from onLastItemVisible.
		pullRefreshList.setMode(Mode.DISABLED);
		pullRefreshList.setOnLastItemVisibleListener(this);
		listView = pullRefreshList.getRefreshableView();
		listView.setOnItemClickListener(this);
		Intent intent = getIntent();
		if (intent != null) {
			searchTag = intent.getStringExtra("video_tag");
		}
		// Covers both a missing extra and an empty string.
		if (TextUtils.isEmpty(searchTag)) {
			searchTag = "LOL";
		}
		requestTime = String.valueOf(SystemClock.elapsedRealtime());
		loadVideos();
	}

	private void loadVideos() {
		ArrayMap<String, String> params = new ArrayMap<String, String>(5);
		params.put("client_id", clientId);
		params.put("page", "" + page);
		// 用户上传视频列表
		params.put("user_name", searchTag);
		// userVideosUrl already ends in "?", so the joined parameters follow it directly.
		String requestUrl = userVideosUrl + Utils.joinParams(params);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object itemAtPosition = parent.getItemAtPosition(position);
		// Rows that are not YouKuVideo are ignored, and the screen stays open.
		if (itemAtPosition != null && itemAtPosition instanceof YouKuVideo) {
			YouKuVideo video = (YouKuVideo) itemAtPosition;
			Intent intent = new Intent();
			intent.putExtra("url", video.link);
			intent.putExtra("title", video.title);
			intent.putExtra("id", video.id);
			intent.putExtra("pic", video.thumbnail);
			intent.putExtra("user_id", video.thumbnail);
			intent.putExtra("user_name", video.thumbnail);
			// The caller reads these extras in onActivityResult, keyed "url", "title", "id",
			// "pic", "user_id" and "user_name".
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected final void checkOtherClick(View view) {
		switch (view.getId()) {
		case R.id.video_search_search_btn:
			// Appending "" turns the Editable into a String. Empty input keeps the current tag and
			// page.
			String input = searchInput.getText() + "";
			if (!TextUtils.isEmpty(input)) {
				searchTag = input;
				page = 1;
				loadVideos();
			}
			break;
		}
	}

	@Override
	public void onLastItemVisible() {
		// Each time the last row becomes visible, page goes up by one before the next load.
		page++;
		loadVideos();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
