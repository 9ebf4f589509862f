/*
 * Shows a group's notes in a pull-to-refresh list whose first row holds the group's info, and lets
 * the user join or leave the group. onCreate reads the group id from the arguments, and
 * onActivityCreated builds the adapter, takes the shared OkHttp client and a request tag, then
 * loads page 1. loadNotes fetches one page of notes using the shared page counter; onRefresh
 * resets the counter to 1 and onLoadMore increments it. Page 1 also fires a detail request that
 * puts fresh group info into row 0. Join and leave taps arrive from the adapter through
 * onCallBack, are sent to the server, and update groupInfo.status and row 0.
 */
package com.renlerio.lol.ui.group;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lib.basic.http.CancelRunnable;
import com.lib.basic.listener.OnLoadMoreListener;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.bean.GroupInfo;
import com.renlerio.lol.bean.NetResult;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.GroupInfoCallBack;
import com.renlerio.lol.request.NetResultCalback;
import com.renlerio.lol.request.XSNoteListCallback;
import com.renlerio.lol.ui.listener.CallBackListener;
import com.renlerio.lol.ui.more.LoginMainActivity;
import com.renlerio.lol.utils.DividerItemDecoration;
import com.renlerio.lol.utils.UrlUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;

public class GroupNoteListFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener,
		CallBackListener {
	/**
	 * Set from the "group_id" argument and sent as qid when loading note pages and group detail.
	 */
	String groupId;
	String groupName;
	int type;

	/**
	 * Number of the last note page requested. Page 1 also rebuilds the header row; onRefresh
	 * resets it, onLoadMore increments it, and loadNotes rolls it back when a later page fails.
	 */
	int page = 1;
	RecyclerView recyclerView;
	SwipeRefreshLayout refreshLayout;

	/**
	 * Built from the thread's CPU time in onActivityCreated and attached to the note, join and
	 * leave requests so onStop can cancel them together.
	 */
	String requestTag;
	OkHttpClient httpClient;
	Context context;
	GroupNoteListAdapter adapter;
	int dividerHeight;
	public CallBackListener callBackListener;
	/**
	 * Set while a leave request is in flight and cleared when its result arrives; joining does the
	 * same for join.
	 */
	boolean leaving = false;
	boolean joining = false;
	/**
	 * Item shown in row 0. After a successful leave its status is set to -1, and after a
	 * successful join it is set to 2.
	 */
	GroupInfo groupInfo;

	/**
	 * Marks the adapter busy and asks for the next page. loadNotes clears the busy flag when any
	 * result arrives.
	 */
	@Override
	public final void onLoadMore() {
		adapter.loading = true;
		page++;
		loadNotes();
	}

	/**
	 * Keys missing from the bundle leave the matching field null, or 0 for type.
	 */
	public final void readArguments(Bundle bundle) {
		groupId = bundle.getString("group_id");
		groupName = bundle.getString("group_name");
		type = bundle.getInt("type");
	}

	/**
	 * Handles clicks the adapter forwards, chosen by view id: the join button joins or leaves the
	 * group, and the title scrolls the list back to the top.
	 */
	@Override
	public final void onCallBack(View view, Bundle bundle) {
		if (view != null) {
			int id = view.getId();
			switch (id) {
			case R.id.view_group_item_join_btn:
				if (bundle != null) {
					int position = bundle.getInt("index");
					String groupId = bundle.getString("group_id");
					String join_btn_action = bundle.getString("action");
					new StringBuilder("join_btn_action_")
							.append(join_btn_action).append("_").append(groupId);
					// Any non-empty action other than "join" is treated as leave. A null or empty
					// action falls into the join branch.
					if (!TextUtils.isEmpty(join_btn_action)
							&& !join_btn_action.equals("join")) {
						String sid = UserManager.getInstance(
								context.getApplicationContext()).getSid();
						// Without a session id the user is sent to login with a toast, and break
						// leaves the switch without sending a request.
						if (TextUtils.isEmpty(sid)) {
							Intent i = new Intent(context,
									LoginMainActivity.class);
							startActivity(i);
							String text = getResources().getString(
									R.string.toast_prompt_to_login);
							AppManager.getInstance().showToast(text);
							break;
						}

						leaving = true;
						// Leave is a GET request with qid and sid in the query string.
						ArrayMap<String, String> urlParams = new ArrayMap<String, String>(
								3);
						urlParams.put("qid", groupId);
						urlParams.put("sid", sid);

						String url = UrlUtils.buildSdkUrlWithParams(
								"forum_quan_leave?", urlParams);
						Request request = new Request.Builder().url(url)
								.tag(requestTag).build();
						httpClient.newCall(request).enqueue(
								new NetResultCalback() {
									@Override
									public void onResult(Object object) {
										NetResult rs = (NetResult) object;
										if (rs != null) {
											showToast(rs.msg);
											// A statue of 1 means success. The message is shown
											// whatever the outcome, and only success changes the
											// header row at position 0.
											if (rs.statue == 1) {
												// 成功
												if (groupInfo != null) {
													groupInfo.status = -1;
													adapter.notifyItemChanged(0);
												}
											}
										} else {
											showToast(context.getString(R.string.error_happen));
										}
										leaving = false;
									}
								});

					} else {
						String sid = UserManager.getInstance(context.getApplicationContext()).getSid();
						if (TextUtils.isEmpty(sid)) {
							Intent i = new Intent(context, LoginMainActivity.class);
							startActivity(i);
							String text = getResources().getString(R.string.toast_prompt_to_login);
							AppManager.getInstance().showToast(text);
							break;
						}

						joining = true;
						// Join is a form POST carrying qid, sid, app info and uuid. Leave sends
						// only qid and sid.
						String url = UrlUtils.buildSdkUrl("forum_quan_join?");
						RequestBody body = new FormEncodingBuilder().add("qid", groupId)
								.add("sid", sid).add("appinfo", AppManager.getInstance().getAppInfo())
								.add("uuid", AppManager.getInstance().getUuid()).build();
						Request request = new Request.Builder().url(url)
								.tag(requestTag).post(body).build();
						httpClient.newCall(request).enqueue(
								new NetResultCalback() {
									@Override
									public void onResult(Object object) {
										NetResult rs = (NetResult) object;
										if (rs != null) {
											showToast(rs.msg);
											if (rs.statue == 1) {
												// 成功
												if (groupInfo != null) {
													groupInfo.status = 2;
													adapter.notifyItemChanged(0);
												}
											}
										} else {
											showToast(context.getString(R.string.error_happen));
										}
										joining = false;
									}
								});
					}
				}
				break;
			case R.id.titleText:
				// Guards against clicks that arrive before onActivityCreated has set up the list
				// and adapter.
				if (recyclerView != null && adapter != null) {
					if (adapter.items.size() > 0) {
						recyclerView.smoothScrollToPosition(0);
					}
				}
				break;
			}

		}
	}

	/**
	 * Requests the note page given by page. Page 1 or lower replaces the list with the header row
	 * followed by the notes, and later pages are appended. The spinner, progress dialog and
	 * loading flag are cleared on every result, except a dropped late page.
	 */
	final void loadNotes() {
		ArrayMap<String, String> urlParams = new ArrayMap<String, String>();
		urlParams.put("qid", groupId);
		String url = UrlUtils.buildSdkUrlWithParams("forum_quan_forums/"
				+ page + "?", urlParams);
		Request request = new Request.Builder().url(url).tag(requestTag)
				.build();
		// Captured so the callback knows which page answered after page has moved on. For example,
		// load-more sends page 3, then a refresh sets page to 1; when page 3 answers, 3 > 1 and
		// the result is dropped.
		final int requestPage = page;
		httpClient.newCall(request).enqueue(new XSNoteListCallback() {
			@Override
			public void onResult(Object object) {
				// A later page that answers after a refresh belongs to the old list.
				if (requestPage > page) {
					return;
				}
				refreshLayout.setRefreshing(false);
				dismissProgress();
				// Null or any non-List result counts as a failure. An empty list counts as success
				// but changes nothing.
				if (object != null && (object instanceof List)) {
					List items = (List) object;
					if (items != null && !items.isEmpty()) {
						if (requestPage <= 1) {
							adapter.items.clear();
							// Keeps a GroupInfo in row 0. It is empty until the detail request
							// replaces it.
							if (groupInfo == null) {
								groupInfo = new GroupInfo();
							}
							adapter.items.add(groupInfo);
						}
						adapter.items.addAll(items);
						adapter.notifyDataSetChanged();
					}
				} else {
					// A failed page is asked for again on the next load-more.
					if (requestPage > 1) {
						page--;
					}
					showToast(context.getString(R.string.error_happen));
				}
				adapter.loading = false;
				// Group detail is fetched after every page-1 result, even when the notes failed.
				// sid is added only when the user has one.
				if (requestPage <= 1) {
					String token = UserManager.getInstance(
							context.getApplicationContext()).getSid();
					ArrayMap<String, String> params = new ArrayMap<String, String>(
							5);
					if (!TextUtils.isEmpty(token)) {
						params.put("sid", token);
					}
					String url = UrlUtils.buildSdkUrlWithParams(
							"forum_quan_detail/" + groupId + "?", params);
					// This request carries no tag, so the cancellation in onStop does not include
					// it.
					Request request = new Request.Builder().url(url).build();
					httpClient.newCall(request).enqueue(new GroupInfoCallBack() {
						@Override
						public void onResult(Object object) {
							GroupInfo gi = (GroupInfo) object;
							if (gi != null) {
								groupInfo = gi;
								if (groupInfo != null) {
									// Replaces row 0 when the list has items, otherwise inserts
									// the info as the only row.
									if (adapter.items.size() > 0) {
										adapter.items.set(0, groupInfo);
									} else {
										adapter.items.add(0, groupInfo);
									}
									adapter.notifyItemChanged(0);
								}
							} else {
								showToast(context.getString(R.string.error_happen));
							}
						}
					});
				}
			}
		});
	}

	/**
	 * Runs after onViewCreated, so recyclerView already exists. requestTag and httpClient must be
	 * set before loadNotes, which uses both.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new GroupNoteListAdapter(context);
		adapter.clickListener = this;

		recyclerView.setAdapter(adapter);

		requestTag = "" + SystemClock.currentThreadTimeMillis();
		httpClient = AppManager.getInstance().getOkHttpClient();
		showProgress(getString(R.string.loading));
		loadNotes();
		adapter.callBackListener = this;
		this.callBackListener = this;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments groupId stays null, and it is sent as the qid of every note page.
		Bundle arguments = getArguments();
		if (arguments != null) {
			readArguments(arguments);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.base_swiperefresh_recycleview,
				container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Resetting to page 1 makes loadNotes rebuild the list with the header row and fetch the group
	 * detail again.
	 */
	@Override
	public void onRefresh() {
		page = 1;
		loadNotes();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Gives the tag and client to a CancelRunnable and runs it on the OkHttp dispatcher's
		// executor instead of the calling thread.
		ExecutorService executorService = httpClient.getDispatcher()
				.getExecutorService();
		executorService.execute(new CancelRunnable(requestTag, httpClient));
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		recyclerView = (RecyclerView) view
				.findViewById(R.id.base_swipe_recycleview);
		refreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.base_swipe_refresh_layout);
		refreshLayout.setOnRefreshListener(this);

		dividerHeight = getResources().getDimensionPixelSize(R.dimen.pitch2);
		// The divider drawable is transparent, so only the spacing of twice the pitch2 dimension
		// shows between rows.
		DividerItemDecoration itemDecoration = new DividerItemDecoration(
				1, new ColorDrawable(
						Color.TRANSPARENT));
		itemDecoration.setSpacing(-1, dividerHeight * 2);
		recyclerView.addItemDecoration(itemDecoration);
		// Keeps up to three off-screen rows bound so they can be shown again without rebinding.
		recyclerView.setItemViewCacheSize(3);
	}
}
