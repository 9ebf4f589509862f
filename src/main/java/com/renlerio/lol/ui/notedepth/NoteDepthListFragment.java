/*
 * Shows a paged pull-to-refresh list of XSNoteDepth posts, and the listType argument picks which
 * endpoint feeds it. onCreate reads the arguments, and onActivityCreated uses them to add an
 * optional spacer header and an optional two-button header, set up the adapter and list styling,
 * then start the first load. requestList builds the URL from listType, channel, page and userId;
 * its callback replaces the rows for page 1 and appends rows for later pages. onRefresh resets
 * page to 1 and onLastItemVisible advances it. All requests share requestTag, so onStop can cancel
 * them together.
 */
package com.renlerio.lol.ui.notedepth;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.lib.basic.http.XSHttpClient;
import com.lib.support.pulltorefresh.PullToRefreshBase;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BasePTRListFragment;
import com.renlerio.lol.base.LOLUtils;
import com.renlerio.lol.bean.BaseNetResult;
import com.renlerio.lol.bean.XSNoteDepth;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.GameChannelUICallback;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.listener.FragmentListener;
import com.renlerio.lol.ui.listener.OnAdapterViewClickListener;

public class NoteDepthListFragment extends BasePTRListFragment implements
		View.OnClickListener, OnAdapterViewClickListener {
	/**
	 * Stays null until onActivityCreated, which is why onStop checks it before cancelling.
	 */
	XSHttpClient httpClient;
	NoteDepthAdapter adapter;
	Activity activity;
	/**
	 * 101:个人动态；102:本游戏动态（各游戏页的）；103:(各游戏页的)频道动态；104:置顶的帖子；105:爽评
	 */
	int listType;
	String userId;
	String requestUrl, requestTag;
	/**
	 * page is 1-based. A headHeight of -1 means no spacer header, and a headViewType of -1 means
	 * no button header.
	 */
	int page = 1, headHeight = -1, channel = 1, headViewType = -1;
	UserManager userManager;
	/**
	 * Gets code 401 with null data each time a page-1 response arrives, whether it succeeded or
	 * failed.
	 */
	public FragmentListener listener;
	/**
	 * Both listeners are attached only in onActivityCreated, so they must be assigned before it
	 * runs.
	 */
	public ViewTreeObserver.OnScrollChangedListener scrollChangedListener;
	public int cellType = 100;
	public AbsListView.OnScrollListener scrollListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		if (arguments != null) {
			// A missing "headH", "channel" or "adapter_cell_type" keeps the field's default; a
			// missing type reads as 0, which matches no case, so requestUrl stays null.
			headHeight = arguments.getInt("headH", -1);
			listType = arguments.getInt("type");
			userId = arguments.getString("uid");
			channel = arguments.getInt("channel", channel);
			// Unlike "headH", this key defaults to 0, so a missing key also matches no header
			// case.
			headViewType = arguments.getInt("head_view");
			cellType = arguments.getInt("adapter_cell_type", cellType);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Resources resources = getResources();
		int padding2 = resources.getDimensionPixelSize(R.dimen.pitch2);
		ViewGroup headView = null;
		// Spacer header: top padding and minimum height both equal headHeight, so a headHeight of
		// 120 gives a 120px blank row above the posts.
		if (headHeight > 0) {
			headView = (ViewGroup) LayoutInflater.from(
					activity.getApplicationContext()).inflate(
					R.layout.view_relativelayout, listView, false);
			headView.setPadding(0, headHeight, 0, 0);
			headView.setMinimumHeight(headHeight);
			listView.addHeaderView(headView);
		}
		switch (headViewType) {
		case 201:
			// Reuses the spacer header when there is one, so the buttons go inside it; otherwise a
			// new header is added.
			if (headView == null) {
				headView = (ViewGroup) LayoutInflater
						.from(activity.getApplicationContext()).inflate(
								R.layout.view_relativelayout, listView, false);
				listView.addHeaderView(headView);
			}

			int pitch = getResources().getDimensionPixelSize(R.dimen.pitch2);
			LayoutInflater.from(activity.getApplicationContext()).inflate(
					R.layout.view_half_btn_rl, headView);
			// Replaces the headHeight top padding set above with pitch2.
			headView.setPadding(0, pitch, 0, 0);
			ImageButton leftHalf = (ImageButton) headView
					.findViewById(R.id.half_left_btn);
			ImageButton rightHalf = (ImageButton) headView
					.findViewById(R.id.half_right_btn);
			leftHalf.setOnClickListener(this);
			rightHalf.setOnClickListener(this);
			leftHalf.setImageResource(R.drawable.ic_shuang_elite);
			leftHalf.setBackgroundResource(R.drawable.selec_round_rectangle_gray_blue);
			rightHalf.setImageResource(R.drawable.ic_commentary_elite);
			rightHalf.setBackgroundResource(R.drawable.selec_round_rectangle_gray_blue);
			break;
		}
		// An adapter that outlived an earlier view is emptied rather than rebuilt, and it keeps
		// its click listener.
		if (adapter != null) {
			adapter.setData(null);
		} else {
			adapter = new NoteDepthAdapter(activity, cellType);
			adapter.adapterViewClickListener = this;
		}
		refreshListView.setBackgroundColor(resources
				.getColor(R.color.dark_gray_bg));
		listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
		// With a padding2 of 8px, rows get 16px transparent gaps between them and 16px side
		// margins.
		listView.setDividerHeight(padding2 * 2);
		listView.setPadding(padding2 * 2, 0, padding2 * 2, 0);
		listView.setBackgroundColor(Color.TRANSPARENT);
		listView.setAdapter(adapter);
		// One tag per fragment instance lets onStop cancel every request this fragment started in
		// one call.
		requestTag = String.valueOf(System.currentTimeMillis());
		httpClient = AppManager.getInstance().getHttpClient();
		userManager = UserManager.getInstance(activity.getApplicationContext());
		if (scrollChangedListener != null) {
			refreshListView.getViewTreeObserver().addOnScrollChangedListener(
					scrollChangedListener);
		}
		if (scrollListener != null) {
			refreshListView.setOnScrollListener(scrollListener);
		}
		// First load. onRefresh sets page to 1 before requesting.
		onRefresh(refreshListView);
	}

	/**
	 * Type 101 needs a userId, and it adds sid only when one is stored. A null or empty URL sends
	 * nothing.
	 */
	private void requestList() {
		ArrayMap<String, String> params = new ArrayMap<String, String>(6);
		switch (listType) {
		case 101:
			if (!TextUtils.isEmpty(userId)) {
				String sidUser = userManager.getSid();
				if (!TextUtils.isEmpty(sidUser))
					params.put("sid", sidUser);
				params.put("channel", String.valueOf(channel));
				params.put("p", String.valueOf(page));
				// userId is a path segment here, unlike the other types, which send only query
				// parameters.
				requestUrl = GlobleVar.buildUrl("xiume_post_list/" + userId + "?",
						params);
			} else {
				requestUrl = null;
			}
			break;
		case 102:
			params.put("channel", String.valueOf(channel));
			params.put("p", String.valueOf(page));
			requestUrl = GlobleVar.buildUrl("xiume_post_list?", params);
			break;
		case 103:
			params.put("p", String.valueOf(page));
			requestUrl = GlobleVar.buildUrl("xiume_post_list?", params);
			break;
		case 104:// 顶帖(置顶的帖子)
			// the page too, so reaching the end asks for the next page, not the first again
			params.put("p", String.valueOf(page));
			requestUrl = GlobleVar.buildUrl("group_post_top_ding_list?", params);
			break;
		case 105:
			params.put("p", String.valueOf(page));
			requestUrl = GlobleVar.buildUrl("group_post_top_reply_list?", params);
			break;
		default:
			break;
		}
		// A listType that matches no case leaves requestUrl as it was.
		params.clear();
		if (TextUtils.isEmpty(requestUrl)) {
			// With no URL, only the refresh indicator is stopped and nothing is requested.
			refreshListView.onRefreshComplete();
		} else {
			httpClient.request(requestUrl, null, requestTag,
					new GameChannelUICallback() {

						@Override
						public final void onResult(
								BaseNetResult<XSNoteDepth> result) {
							// Runs before the result is checked, so the listener also hears about
							// failed or null page-1 responses.
							if (page == 1) {
								if (listener != null) {
									listener.onFragmentResult(401, null);
								}
							}
							// Stopped before the result is handled, so the indicator ends on every
							// path, including failure.
							refreshListView.onRefreshComplete();
							// A null result leaves the rows untouched. A failed page 1 empties the
							// list, while a failed later page keeps the existing rows, shows the
							// message and steps the page back so it is requested again.
							if (result != null) {
								if (result.resStatue == 1) {
									if (page == 1) {
										adapter.setData(result.arrayData);
									} else {
										adapter.addData(result.arrayData);
									}
								} else {
									if (page == 1) {
										adapter.setData(null);
									} else {
										// If page 3 fails, page drops back to 2, and the next
										// scroll to the end asks for 3 again.
										page--;
									}
									showToast(result.msg);
								}
							} else if (page > 1) {
								page--;
							}
						}
					});
		}
	}

	@Override
	public void onLastItemVisible() {
		// The page advances before the request and is rolled back if the request fails.
		page++;
		requestList();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Any page-1 response replaces all rows, so a refresh never keeps rows from earlier pages.
		page = 1;
		requestList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Object item = parent.getItemAtPosition(position);
		// Header rows do not yield an XSNoteDepth, so taps on them do nothing.
		if (item != null && item instanceof XSNoteDepth) {
			// 跳到帖子详情页
			XSNoteDepth xsNoteDepth = (XSNoteDepth) item;
			Intent intent = new Intent(activity,
					XSNoteDepthDetailActivity.class);
			intent.putExtra("noteid", xsNoteDepth.id);
			intent.putExtra("groupid", xsNoteDepth.groupid);
			startActivity(intent);
		}
	}

	@Override
	public final void onAdapterViewClick(View cView, int position) {
		switch (cView.getId()) {
		case R.id.item_xs_note_depth_time_tv:
			// Only the time view is handled. Non-VIP users get the VIP dialog, and VIP users get
			// no action.
			if (!GlobleVar.isVip) {
				new LOLUtils().showVipDialog(activity, "可拥有多种特权");
				return;
			}
			break;
		}
	}

	@Override
	public void onStop() {
		if (httpClient != null)
			httpClient.cancel(requestTag);
		super.onStop();
	}

	@Override
	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.half_left_btn:
			intent = new Intent(activity, DepthFragmentActivity.class);
			// Each header button opens the same activity, told apart by type 1003 or 1004 with a
			// matching title.
			intent.putExtra("type", 1003);
			intent.putExtra("title", "爽精选");
			break;
		case R.id.half_right_btn:
			intent = new Intent(activity, DepthFragmentActivity.class);
			intent.putExtra("type", 1004);
			intent.putExtra("title", "爽评论");
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	public final void refreshData() {
		// Scrolls to the top first, so the reloaded page 1 is shown from its first row.
		listView.setSelectionFromTop(0, 0);
		onRefresh(refreshListView);
	}
}
