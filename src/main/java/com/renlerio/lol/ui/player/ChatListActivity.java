/*
 * Lists the user's chat conversations from the chat SDK, with unread ones first, and lets the user
 * open or delete them. onCreate leaves at once without a session id. Otherwise it sets up the
 * pull-to-refresh list and calls loadConversations, which rebuilds the shared conversations list
 * and hands it to ChatListAdapter; a pull calls onRefresh, which reloads the same way. A tap opens
 * EaseChatActivity for SDK conversations or ChatActivity otherwise. In edit mode a long press asks
 * the server to remove that user and refreshes on success.
 */
package com.renlerio.lol.ui.player;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.lib.basic.http.JSONObjectUICallback;
import com.lib.basic.http.XSHttpClient;
import com.lib.support.pulltorefresh.PullToRefreshBase;
import com.lib.support.pulltorefresh.PullToRefreshBase.Mode;
import com.lib.support.pulltorefresh.PullToRefreshBase.OnLastItemVisibleListener;
import com.lib.support.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.bean.ChatSMS;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.easemob.EaseChatActivity;
import com.renlerio.lol.utils.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChatListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, OnLastItemVisibleListener, OnRefreshListener<ListView> {

	XSHttpClient httpClient;
	@InjectView(R.id.g_ptr_listview)
	PullToRefreshListView mPTRLV;
	private ListView listView;
	private ChatListAdapter adapter;
	ArrayList<ChatSMS> conversations;
	private Context context;
	private UserManager userManager;
	private int page = 1;
	ExecutorService executor;
	private boolean editMode = false;// false:普通模式；true：编辑模式，长按聊天可以删除联系人

	@Override
	protected final void onNavigationButton(int id) {
		// The title bar's save button doubles as the edit toggle, and its label shows the current
		// mode.
		final Button editButton = (Button) findViewById(R.id.titleSave);
		switch (id) {
		case 1:// 返回
			finish();
			break;
		case 0:// 编辑
			if (editMode) {
				editMode = false;
				editButton.setText("编辑");
			} else {
				editMode = true;
				editButton.setText("长按消息可删除");
				showToast("长按消息可以直接删除！");
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		initContentLayout(R.layout.g_ptr_listview, true);
		setTitleBarButtons("back", getString(R.string.my_message), getString(R.string.edit));
		ButterKnife.inject(this);
		userManager = UserManager.getInstance(context);
		// Without a session id the screen closes before any list or adapter is set up.
		if (TextUtils.isEmpty(userManager.getSid())) {
			finish();
			return;
		}
		conversations = new ArrayList<ChatSMS>();
		mPTRLV.setOnRefreshListener(this);
		// Only pulling from the top triggers onRefresh. onLastItemVisible has no body, so there is
		// no paging and page stays 1.
		mPTRLV.setMode(Mode.PULL_FROM_START);
		listView = mPTRLV.getRefreshableView();
		listView.setScrollingCacheEnabled(false);
		listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
		listView.setScrollbarFadingEnabled(true);
		listView.setOnItemClickListener(this);
		listView.setDivider(getResources().getDrawable(R.drawable.grid_line));
		listView.setDividerHeight(1);
		listView.setOnItemLongClickListener(this);

		// The http client comes from AppManager and carries the delete request in onItemLongClick.
		httpClient = AppManager.getInstance().getHttpClient();
		executor = Executors.newSingleThreadExecutor();
		page = 1;
		loadConversations();
	}

	/**
	 * Does the same rebuild as loadConversations on whatever thread runs it, then posts the
	 * adapter update and the end of the refresh to the UI thread.
	 */
	Runnable loadTask = new Runnable() {
		@Override
		public void run() {
			conversations.clear();
			Map<String, EMConversation> conversationsMap = EMChatManager.getInstance().getAllConversations();
			Iterator<EMConversation> iterator = conversationsMap.values().iterator();
			ChatSMS sms;
			EMConversation conversation;
			while (iterator.hasNext()) {
				conversation = iterator.next();
				sms = new ChatSMS();
				sms.parseEMMessage(conversation);
				if (conversation.getUnreadMsgCount() != 0) {
					conversations.add(0, sms);
				} else {
					conversations.add(sms);
				}
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (adapter == null) {
						adapter = new ChatListAdapter(ChatListActivity.this, conversations);
						listView.setAdapter(adapter);
					} else {
						adapter.setItems(conversations);
					}
					// 停止刷新状态
					mPTRLV.onRefreshComplete();
				}
			});
		}
	};

	private void loadConversations() {
		conversations.clear();
		// 有未读消息的会话排在前面
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			// Null map values are skipped.
			if (conversation != null) {
				ChatSMS sms = new ChatSMS();
				sms.parseEMMessage(conversation);
				// add(0, …) puts each unread conversation ahead of those already added, so unread
				// ones come first in reverse iteration order. For example, unread A then read C
				// then unread B gives [B, A, C].
				if (conversation.getUnreadMsgCount() != 0) {
					conversations.add(0, sms);
				} else {
					conversations.add(sms);
				}
			}
		}
		// The first load creates the adapter around the same list object, and later loads pass the
		// list again through setItems.
		if (adapter == null) {
			adapter = new ChatListAdapter(this, conversations);
			listView.setAdapter(adapter);
		} else {
			adapter.setItems(conversations);
		}
		// 停止刷新状态
		mPTRLV.onRefreshComplete();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter index is the list position less the list's header rows.
		ChatSMS sms = (ChatSMS) adapter.getItem(position - listView.getHeaderViewsCount());
		Intent chatIntent;
		// SDK conversations pass name as both userId and groupId, along with chatType. Others pass
		// the numeric uid as a string and the name as username to ChatActivity.
		if (sms.isEMob) {
			chatIntent = new Intent(ChatListActivity.this, EaseChatActivity.class);
			chatIntent.putExtra("chatType", sms.chatType);
			chatIntent.putExtra("userId", sms.name);
			chatIntent.putExtra("groupId", sms.name);
		} else {
			chatIntent = new Intent(ChatListActivity.this, ChatActivity.class);
			chatIntent.putExtra("uid", sms.uid + "");
			chatIntent.putExtra("username", sms.name);
		}
		startActivity(chatIntent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (editMode) {
			// The same header offset as in onItemClick applies here.
			ChatSMS sms = (ChatSMS) adapter.getItem(position - listView.getHeaderViewsCount());
			String uid = String.valueOf(sms.uid);
			String sid = userManager.getSid();
			
			// params is a field shared across requests, so it is cleared first to keep an earlier
			// request's values out of the URL. The common params go in before sid and uids, so
			// those two override any keys of the same name.
			params.clear();
			params.putAll(UrlUtils.getCommonParams());
			params.put("sid", sid);
			params.put("uids", uid);
			String url = GlobleVar.buildUrl("pm_remove_user?", params);
			httpClient.request(url, null, tag, new JSONObjectUICallback() {
				@Override
				public final void onResult(JSONObject response) {// 服务器返回内容
					if (response == null) {
						showToast("数据错误，稍后再试");
					} else {
						try {
							JSONObject root = response.getJSONObject("root");
							// The list is refreshed only when root's "status" field equals
							// "success". The msg, or "error" if absent, is shown in every case.
							String statusString = root.optString("status");
							if (TextUtils.equals("success", statusString)) {
								onRefresh(mPTRLV);
							}
							showToast(root.optString("msg", "error"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
		// Returns true in both modes, so a long press is always consumed and never also counts as
		// a click.
		return true;
	}

	ArrayMap<String, String> params = new ArrayMap<String, String>();

	@Override
	public void onLastItemVisible() {

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resets paging and rebuilds from the SDK. A successful server delete reaches the list
		// through this method.
		page = 1;
		loadConversations();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
