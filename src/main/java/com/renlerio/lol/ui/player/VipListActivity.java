/*
 * Shows a paged list of purchasable items fetched from the consume_list endpoint and opens a
 * payment screen for the tapped one. The int extra "type" picks the variant: 0 for VIP, optionally
 * as a gift to the "username" extra, and 1 for the xdd list. The type decides the title, the query
 * and the payment path. loadData pulls one page at a time into VipListAdapter; onRefresh resets
 * the page to 1 and onLoadMore advances it. params is shared by loadData and onItemClick, so each
 * clears it before use. Any RESULT_OK from the payment screen closes this screen, and finish
 * reports RESULT_OK to its own caller.
 */
package com.renlerio.lol.ui.player;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lib.basic.base.BaseOkHttpCallBack;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.more.MyWebActivity;
import com.renlerio.lol.utils.AppUtils;
import com.renlerio.support.pulldownview.PullDownView;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, PullDownView.OnPullDownListener {
	@InjectView(R.id.listview)
	PullDownView mPullDownView;
	ListView listView;

	VipListAdapter adapter;
	OkHttpClient client;

	String username;
	private ArrayMap<String, String> params;
	String sid;
	private UserManager userManager;

	/**
	 * One-based page sent as the "page" query parameter. It is reset to 1 on refresh, incremented
	 * on load-more, and decremented again if a later page fails to load.
	 */
	int page = 1;
	private Context context;
	int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);
		username = intent.getStringExtra("username");
		super.onCreate(savedInstanceState);
		context = this;
		initContentLayout(R.layout.base_pull_listview, true);
		setTitleBarButtons("back", getString(R.string.join_vip),
				getString(R.string.vip_privileges));
		ButterKnife.inject(this);

		client = AppManager.getInstance().getOkHttpClient();
		userManager = UserManager.getInstance(context);
		sid = userManager.getSid();
		// Without a session id the screen closes before the list is set up or any request is sent.
		if (TextUtils.isEmpty(sid)) {
			finish();
			return;
		}
		mPullDownView.setOnPullDownListener(this);
		listView = mPullDownView.getListView();
		listView.setScrollingCacheEnabled(false);
		listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		listView.setScrollbarFadingEnabled(true);
		listView.setOnItemClickListener(this);
		listView.setDivider(getResources().getDrawable(R.drawable.grid_line));
		listView.setDividerHeight(1);
		page = 1;
		// The first page is requested right away, and the pull-down view shows as refreshing until
		// the callback calls refreshComplete.
		mPullDownView.showRefreshing();
		loadData();
	}

	@Override
	protected void onStart() {

		// Overrides the title bar set in onCreate on every start; for type 0 with no username, the
		// onCreate title stays.
		switch (type) {
		case 0:
			if (!TextUtils.isEmpty(username)) {
				setTitleBarButtons("back", getString(R.string.give_VIP)
						+ "->" + username, null);
			}
			break;
		case 1:
			setTitleBarButtons("back", "购买金币", null);
			break;
		default:
			break;
		}

		super.onStart();

	}

	private void loadData() {

		String url = null;
		// The page goes with every request, so load-more gets the next items.
		if (params == null) {
			params = new ArrayMap<String, String>();
		} else
			params.clear();
		params.put("page", String.valueOf(page));
		switch (type) {
		case 0:
			url = GlobleVar.buildUrl("consume_list?", params);
			break;
		case 1:
			// Type 1 narrows the same endpoint to consume_type "xdd"; type 0 sends only the page.
			params.put("consume_type", "xdd");
			url = GlobleVar.buildUrl("consume_list?", params);
			break;

		default:
			break;
		}

		Request request = new Request.Builder().url(url).build();
		client.newCall(request).enqueue(new BaseOkHttpCallBack() {

			@Override
			public Object parseResponse(Response response) {
				return parseArray(response);
			}

			@Override
			public void onResult(Object result) {
				JSONArray arr = (JSONArray) result;
				dismissProgress();
				if (arr != null) {
					// Page 1 replaces the adapter, so a refresh drops earlier rows; later pages
					// append to the existing adapter.
					if (page == 1) {
						adapter = new VipListAdapter(VipListActivity.this, arr);
						listView.setAdapter(adapter);
						mPullDownView.refreshComplete();
					} else {
						adapter.addData(arr);
						mPullDownView.loadMoreComplete();
					}
				} else {
					if (page == 1) {
						mPullDownView.refreshComplete();
					} else {
						// Undoes the increment from onLoadMore so the next load-more retries the
						// same page. For example, if page 3 fails, page drops back to 2 and the
						// next pull asks for 3 again.
						page--;
						mPullDownView.loadMoreComplete();
					}
					showToast(getString(R.string.error_happen));
				}
			}

		});

	}

	/**
	 * Returns root.item from the JSON body. It returns null when the response is missing or
	 * unsuccessful, when the body can't be read, or when the JSON lacks those keys (getJSONObject
	 * throws), and onResult treats that null as an error.
	 */
	private static JSONArray parseArray(Response response) {
		JSONArray arr = null;
		if (response != null && response.isSuccessful()) {
			try {
				String body = response.body().string();
				JSONObject object = new JSONObject(body);
				arr = object.getJSONObject("root").getJSONArray("item");

			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return arr;
	}

	@Override
	protected void performNavigation(int id) {

		// Id 1 closes the screen; id 0 opens the VIP privileges page in MyWebActivity with a
		// matching title.
		switch (id) {
		case 1:
			finish();
			break;
		case 0:
			Intent intent = new Intent(VipListActivity.this,
					MyWebActivity.class);
			intent.putExtra("url",
					"http://www.appvendor.example/static/html/portal/huiyuan.html");
			intent.putExtra("title", getResources().getString(R.string.vip_privileges));
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	public void finish() {
		// The result is set on every close, including the early exit in onCreate, so the caller
		// sees RESULT_OK however this screen ends.
		setResult(RESULT_OK);
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked, so any OK result, such as one from PayActivity, closes
		// this list too.
		if (resultCode == RESULT_OK) {
			finish();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Only the visible child rows are cleared before the tapped row is marked red; the
		// highlight lives on the views, not in the adapter.
		int count = listView.getChildCount();
		for (int i = 0; i < count; i++) {
			listView.getChildAt(i).setBackgroundColor(0x00000000);
		}
		view.setBackgroundColor(0xffff0000);
		// The session id is read again at tap time rather than relying on the value from onCreate.
		sid = userManager.getSid();

		Object object = parent.getAdapter().getItem(position);
		if (object == null || !(object instanceof JSONObject))
			return;
		JSONObject jsonObject = (JSONObject) object;
		if (!TextUtils.isEmpty(sid) && object != null) {
			if (params == null) {
				params = new ArrayMap<String, String>(2);
			} else {
				// Clearing drops the page entry left by loadData, so the payment query carries
				// only sid and, when set, username.
				params.clear();
			}
			params.put("sid", sid);
			if (!TextUtils.isEmpty(username)) {
				params.put("username", username);
			}

			Intent intent = new Intent(VipListActivity.this, PayActivity.class);

			switch (type) {
			case 1:
				// The item id comes from optInt, which yields 0 when the item has no numeric id.
				// Type 1 uses the xdd submit path; every other type uses the VIP path.
				intent.putExtra("url", "https://x.appvendor.example/pay/xdd_submit_wap/" + jsonObject.optInt("id") + "?" + AppUtils.buildQueryString(params));
				break;
			case 0:
				intent.putExtra("url", "https://x.appvendor.example/pay/vip_submit_wap/" + jsonObject.optInt("id") + "?" + AppUtils.buildQueryString(params));
				break;
			default:
				intent.putExtra("url", "https://x.appvendor.example/pay/vip_submit_wap/" + jsonObject.optInt("id") + "?" + AppUtils.buildQueryString(params));
				break;
			}
			startActivityForResult(intent, 1001);

		}

	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData();
	}

	@Override
	public void onLoadMore() {
		page++;
		loadData();
	}
}
