/*
 * Shows a pull-to-refresh, paged list of users, with the source picked by the "type" argument:
 * friends, recent visitors, users who liked a note, a filtered user search, or group members.
 * onCreate reads the arguments, and onActivityCreated starts the first load through onRefresh.
 * Each load builds a URL for the current type, parses the reply's root user array with Gson and
 * hands the list to showUsers. The page counter is shared state: onRefresh resets it to 1,
 * onLastItemVisible advances it, and a failed load rolls it back. Tapping a row opens a popup
 * whose actions chat, open a profile, or add or remove a friend.
 */
package com.renlerio.lol.ui.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lib.basic.http.JSONObjectUICallback;
import com.lib.basic.http.XSHttpClient;
import com.lib.basic.http.XSUICallback;
import com.lib.support.pulltorefresh.PullToRefreshBase;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BasePTRListFragment;
import com.renlerio.lol.bean.BaseUser;
import com.renlerio.lol.bean.NetResult;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.NetResultUICallback;
import com.renlerio.lol.ui.adapter.UsersAdapter;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.easemob.EaseChatActivity;
import com.renlerio.lol.ui.listener.OnViewListener;
import com.renlerio.lol.utils.UrlUtils;
import com.renlerio.support.other.HorizontalPopup;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class UserListFragment extends BasePTRListFragment implements OnViewListener {

	/**
	 * Set in onAttach, which runs before onCreate; onCreate needs it to get the UserManager.
	 */
	Context context;

	UsersAdapter adapter;
	XSHttpClient httpClient;
	/**
	 * Attached to every request made here, so onDestroyView can cancel any that are still pending.
	 */
	String requestTag;
	/**
	 * Shared query map that the friends, visitors, likes and group-member loads clear and refill;
	 * the search load builds its own map instead.
	 */
	ArrayMap<String, String> params;
	//其他参数
	String sid;
	String gender;
	String gameRoom;
	String serverIndex;
	String gameId;
	String username;
	//查询类别（根据不同条件查询），0：查询小伙伴，1：查询最近访客，2：查询文章点赞用户,3:根据条件查询友人
	int type = 0;
	//文章id
	int noteId;
	//群组id（群组成员）
	String groupId;
	//查询当前页数
	int page = 0;
	UserManager userManager;
	//好友状态，加好友成功后为-1
	int friendStatus;
	/**
	 * Built on the first row tap and reused afterwards, so its items follow the type in force at
	 * that first tap.
	 */
	HorizontalPopup popup;
	/**
	 * Row the popup actions act on; it keeps its previous value if the tapped item isn't a
	 * BaseUser.
	 */
	BaseUser selectedUser;

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Caches the session id; the visitors load (type 1) sends this cached value rather than
		// asking UserManager again.
		sid = userManager.getSid();
		showProgress(getResources().getString(R.string.loading));
		// onRefresh sets page to 1 before loading, so the first request always asks for page 1.
		onRefresh(refreshListView);
	}

	public void onAttach(Activity activity) {
		this.context = activity;
		super.onAttach(activity);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		httpClient = AppManager.getInstance().getHttpClient();
		params = new ArrayMap<String, String>();
		userManager = UserManager.getInstance(context.getApplicationContext());
		// getId() is an int, so it is concatenated in front of the text; fragments with different
		// ids get different tags.
		requestTag = getId() + "UserListFragment";

		Bundle saveBundle = getArguments();
		if (saveBundle != null) {
			// A missing type defaults to 0 (friends), and a missing noteid gives 0.
			type = saveBundle.getInt("type", 0);
			noteId = saveBundle.getInt("noteid");
			switch (type) {
			case 3:

				// Search filters; loadList does not send any that are null or empty.
				username = saveBundle.getString("xs_name");
				gender = saveBundle.getString("sex");
				gameRoom = saveBundle.getString("server_name");
				serverIndex = saveBundle.getString("server_index");
				gameId = saveBundle.getString("game_id");

				break;
			// The group-member case uses a resource id as its type value, so callers pass that id
			// in "type".
			case R.id.user_list_group_member:
				groupId = saveBundle.getString("dataId");
				break;

			default:
				break;
			}
		}
	}

	public void onDestroyView() {
		super.onDestroyView();
		// Cancels requests that carry this fragment's tag before the view state below is dropped.
		httpClient.cancel(requestTag);
		params.clear();
		params = null;
		// With the adapter cleared, the next showUsers builds a new one for the recreated list
		// view.
		adapter = null;
	}

	/**
	 * 
	 * p={页号}&sid={sessionID}
	 * 
	 */
	private void loadList() {

		String url;
		// Each branch sets its own endpoint and query, but all of them handle the reply the same
		// way: parseResponse returns the user list, or null on empty text or bad JSON, and
		// onResult ends the refresh spinner, then shows the list or steps the page back.
		switch (type) {
		case 0:
			params.clear();
			// Only the friends list adds the common parameters to the query.
			params.putAll(UrlUtils.getCommonParams());
			sid = userManager.getSid();
			// The session id is sent only when present, so a logged-out request goes out without
			// it.
			if(!TextUtils.isEmpty(sid))params.put("sid", sid);
			params.put("p", ""+page);
			url = GlobleVar.buildUrl("friend_list?", params);

			httpClient.request(url, null, requestTag, new XSUICallback<Object>() {

				@Override
				public Object parseResponse(String jsonStr) {
					if (TextUtils.isEmpty(jsonStr))
						return null;
					JsonParser parser = new JsonParser();
					List<BaseUser> users = null;
					try {
						// Friends arrive one level deeper than the other lists, under
						// root.friends.friend.
						JsonArray jsonArray = parser.parse(jsonStr).getAsJsonObject().getAsJsonObject("root").getAsJsonObject("friends").getAsJsonArray("friend");
						users = new Gson().fromJson(jsonArray, new TypeToken<ArrayList<BaseUser>>() {
								}.getType());
						if (users != null && !users.isEmpty()) {
							for (BaseUser baseUser : users) {
								// Each user built by Gson then runs its own parseJson step.
								baseUser.parseJson();
							}
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						return null;
					}
					return users;
				}

				@Override
				public void onResult(Object result) {
					refreshListView.onRefreshComplete();
					dismissProgress();
					if (result != null) {
						@SuppressWarnings("unchecked")
						ArrayList<BaseUser> users = (ArrayList<BaseUser>) result;
						showUsers(users);
					} else if (page > 1) {
						page--;
					}
				}
			});

			break;
		case 1:
			params.clear();
			params.put("sid", sid);
			// Visitors put the page in the path, so page 2 gives user_pos_visiter/2?, and the
			// query carries only the sid.
			url = GlobleVar.buildUrl("user_pos_visiter/" + page + "?", params);
			httpClient.request(url, null, requestTag, new XSUICallback<Object>() {

				@Override
				public Object parseResponse(String jsonStr) {
					if (TextUtils.isEmpty(jsonStr))
						return null;
					JsonParser parser = new JsonParser();
					List<BaseUser> users = null;
					try {
						JsonArray jsonArray = parser.parse(jsonStr).getAsJsonObject().getAsJsonObject("root").getAsJsonArray("user");
						users = new Gson().fromJson(jsonArray, new TypeToken<ArrayList<BaseUser>>() {
								}.getType());
						if (users != null && !users.isEmpty()) {
							for (BaseUser baseUser : users) {
								baseUser.parseJson();
							}
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						return null;
					}
					return users;
				}

				@Override
				public void onResult(Object result) {
					refreshListView.onRefreshComplete();
					dismissProgress();
					if (result != null) {
						@SuppressWarnings("unchecked")
						ArrayList<BaseUser> users = (ArrayList<BaseUser>) result;
						showUsers(users);
					} else if (page > 1) {
						page--;
					}
				}
			});
			break;

		case 2:
			params.clear();
			sid = userManager.getSid();
			if(!TextUtils.isEmpty(sid))params.put("sid", sid);
			// fid carries the note id taken from the noteid argument.
			params.put("fid", String.valueOf(noteId));
			params.put("p", "" + page);
			url = GlobleVar.buildUrl("forum_shuang_users?", params);
			httpClient.request(url, null, requestTag, new XSUICallback<Object>() {

				@Override
				public Object parseResponse(String jsonStr) {
					if (TextUtils.isEmpty(jsonStr))
						return null;
					JsonParser parser = new JsonParser();
					List<BaseUser> users = null;
					try {
						JsonArray jsonArray = parser.parse(jsonStr).getAsJsonObject().getAsJsonObject("root")
								.getAsJsonArray("user");
						users = new Gson().fromJson(jsonArray, new TypeToken<ArrayList<BaseUser>>() {
								}.getType());
						if (users != null)
						for (BaseUser baseUser : users) {
							baseUser.parseJson();
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						return null;
					}
					return users;
				}

				@Override
				public void onResult(Object result) {
					refreshListView.onRefreshComplete();
					dismissProgress();
					if (result != null) {
						@SuppressWarnings("unchecked")
						ArrayList<BaseUser> users = (ArrayList<BaseUser>) result;
						showUsers(users);
					} else if (page > 1) {
						page--;
					}
				}
			});
			break;
		case 3:		//根据条件查询好友
			// A local map shadows the params field here, so the shared map is left as it was.
			ArrayMap<String, String> params = new ArrayMap<String, String>(6);
			// This endpoint names the page parameter "page" instead of "p".
			params.put("page", page+"");
			if(!TextUtils.isEmpty(username)) params.put("username", username);
			if(!TextUtils.isEmpty(gender)) params.put("gender", gender);
			if(!TextUtils.isEmpty(gameRoom)) params.put("gameroom", gameRoom);
			// The game_id argument goes out as gamenick.
			if(!TextUtils.isEmpty(gameId)) params.put("gamenick", gameId);
			url = GlobleVar.buildUrl("user_find?",params);
			httpClient.request(url, null, requestTag, new XSUICallback<Object>() {

				@Override
				public Object parseResponse(String jsonStr) {
					if (TextUtils.isEmpty(jsonStr))
						return null;
					JsonParser parser = new JsonParser();
					List<BaseUser> users = null;
					try {
						JsonArray jsonArray = parser.parse(jsonStr).getAsJsonObject().getAsJsonObject("root")
								.getAsJsonArray("user");
						users = new Gson().fromJson(jsonArray, new TypeToken<ArrayList<BaseUser>>() {
								}.getType());
						if (users != null)
						for (BaseUser baseUser : users) {
							baseUser.parseJson();
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						return null;
					}
					return users;
				}

				@Override
				public void onResult(Object result) {
					refreshListView.onRefreshComplete();
					dismissProgress();
					if (result != null) {
						@SuppressWarnings("unchecked")
						ArrayList<BaseUser> users = (ArrayList<BaseUser>) result;
						showUsers(users);
					} else if (page > 1) {
						page--;
					}
				}
			});
			
			break;
		case R.id.user_list_group_member:	//群组成员
			// The this. prefix is required here, because the search case declared a local params
			// in the same switch block, and that local is still in scope.
			this.params.clear();
			// qid is the groupId read from the dataId argument.
			this.params.put("qid", groupId);
			this.params.put("p", "" + page);
			url = GlobleVar.buildUrl("forum_quan_members?", this.params);
			httpClient.request(url, null, requestTag, new XSUICallback<Object>() {

				@Override
				public Object parseResponse(String jsonStr) {
					if (TextUtils.isEmpty(jsonStr))
						return null;
					List<BaseUser> users = null;
					try {
						JsonArray jsonArray = new JsonParser().parse(jsonStr).getAsJsonObject().getAsJsonObject("root")
								.getAsJsonArray("user");
						users = new Gson().fromJson(jsonArray, new TypeToken<ArrayList<BaseUser>>() {
								}.getType());
						if (users != null)
						for (BaseUser baseUser : users) {
							baseUser.parseJson();
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
						return null;
					}
					return users;
				}

				@Override
				public void onResult(Object result) {
					refreshListView.onRefreshComplete();
					dismissProgress();
					if (result != null) {
						@SuppressWarnings("unchecked")
						ArrayList<BaseUser> users = (ArrayList<BaseUser>) result;
						showUsers(users);
					} else if (page > 1) {
						page--;
					}
				}
			});
			break;
		default:
			break;
		}

	}

	/**
	 * The first reply builds the adapter, whatever its page or size. After that, a non-empty page
	 * 1 replaces the rows, a non-empty later page appends, an empty later page shows a toast, and
	 * an empty page 1 clears the list.
	 */
	void showUsers(List<BaseUser> users) {

		if (adapter == null) {
			adapter = new UsersAdapter(context, users);
			// Clicks on buttons inside a row come back through onViewClick.
			adapter.viewListener = this;
			listView.setAdapter(adapter);
		} else {
			if (users != null && !users.isEmpty()) {
				if (page == 1) {
					adapter.refreshData(users);
				} else {
					adapter.addData(users);
				}
			} else { // 如果没有更多数据了
				if (page != 1) { // 判断是否已经是刷新的第一页
					AppManager.getInstance().showToast("没有找到更多信息");
				} else {
					adapter.refreshData(new ArrayList<BaseUser>());
				}
			}
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object obj = parent.getItemAtPosition(position);
		if (obj != null && obj instanceof BaseUser) {
			selectedUser = ((BaseUser) obj);
		}
		// Items are chosen once, by type: types 0 and 1 and group members share one list, while 2
		// and 3 each have their own.
		if(popup==null){
			popup = new HorizontalPopup(context, listener);
			switch (type) {
			case 0:
			case 1:
			case R.id.user_list_group_member:
				popup.setItems(getResources().getStringArray(R.array.popup_users_array));
				break;
			case 2:
				popup.setItems(getResources().getStringArray(R.array.popup_users_array_2));
				break;
			case 3:
				popup.setItems(getResources().getStringArray(R.array.popup_users_array_3));
				break;
			default:
				break;
			}
		}
		// Shifts the popup up by the row height plus the pitch8 margin; for example, a 120 px row
		// with a 16 px margin gives y = 136.
		int y = view.getHeight()+ getResources().getDimensionPixelSize(R.dimen.pitch8);
		popup.showAsDropDown(view, 0, -y);
	}

	/**
	 * Popup actions by index: 0 adds the user as a friend when searching (type 3) and otherwise
	 * opens a one-to-one chat if logged in; 1 opens the user's space; 2 removes the friend, but
	 * only on the friends list.
	 */
	HorizontalPopup.OnPopuClick listener = new HorizontalPopup.OnPopuClick() {
		@Override
		public void onPopuClick(int index) {
			Intent intent = null;
			switch (index) {
			case 0:
				// This break leaves the switch, so no chat intent is built for search results.
				if(type==3){	//type==3 为查询好友,此时选择加为好友功能
					addFriend(String.valueOf(selectedUser.uid));
					break;
				}
				if (UserManager.getInstance(getContext()).checkLogin(getActivity())) {
					intent = new Intent(context, EaseChatActivity.class);
					intent.putExtra("chatType", 1);
					// The chat id is the uid with an "xs" prefix; uid 42 gives xs42.
					intent.putExtra("userId", "xs" + selectedUser.uid);
					intent.putExtra("otherName", selectedUser.username);
					intent.putExtra("otherIco", selectedUser.ico);
					intent.putExtra("title", selectedUser.username);
				}
				break;

			case 1:
				intent = new Intent(context, UserSpaceActivity.class);
				intent.putExtra("uid", String.valueOf(selectedUser.uid));
				// Type 10 asks UserSpaceActivity for another user's space; that activity still
				// switches to the own center if the uid belongs to the logged-in user.
				intent.putExtra("type", 10);
				break;

			case 2:		
				if (type == 0)	//type == 0 为我的好友，此时选择删除好友
					removeFriend(String.valueOf(selectedUser.uid));
				break;
			default:
				break;
			}
			// Only the paths that built an intent start an activity; adding or removing a friend
			// and a failed login check start none.
			if (intent != null)
				startActivity(intent);
		}
	};
	
	
	/**
	 * Returns silently when there is no session. The server's root "msg" is shown as a toast, or
	 * "ERROR" if it is absent.
	 */
	final void removeFriend(String uid){
		String sid = userManager.getSid();
		if(TextUtils.isEmpty(sid)) return;

		// A fresh map keeps this request from clearing the shared list query.
		ArrayMap<String, String> params = new ArrayMap<String, String>();
		params.putAll(UrlUtils.getCommonParams());
		
		params.put("sid", sid);
		params.put("friend", uid);
		// Unlike friend_add, this request uses the SDK URL builder and carries the common
		// parameters.
		String url = UrlUtils.buildSdkUrl("friend_remove?");
		// The parameters go as the request's second argument rather than in the URL.
		httpClient.request(url, params, requestTag, new JSONObjectUICallback() {
			
			@Override
			public void onResult(JSONObject json) {
				JSONObject root = json == null ? null : json.optJSONObject("root");
				if(root!=null)
					showToast(root.optString("msg", "ERROR"));
			}
		});
	}
	
	final void addFriend(String uid){
		userManager.checkLogin(getActivity());
		// The session id is read right after the login check; if it is still empty, nothing is
		// sent.
		String sid = userManager.getSid();
		if(TextUtils.isEmpty(sid)) return;
		ArrayMap<String, String> params = new ArrayMap<String, String>(5);
		params.put("sid", sid);
		params.put("friend", uid);
		params.put("uuid", AppManager.getInstance().getUuid());
		showProgress(getResources().getString(R.string.loading));
		String url = GlobleVar.buildUrl("friend_add?");
		httpClient.request(url, params, requestTag, new NetResultUICallback() {
			
			@Override
			public void onResult(NetResult result) {
				dismissProgress();
				// A null result only hides the progress dialog.
				if(result==null) return;
				showToast(result.msg);
				if(result.isSuccess()){
					friendStatus = -1;
				}
			}
		});

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		loadList();
	}

	@Override
	public void onLastItemVisible() {
		// The page advances before the load; onResult steps it back if that page fails.
		page++;
		loadList();
	}

	@Override
	public void onViewClick(View v, int position, Bundle extraData) {
		BaseUser gameHeroe = null;
		// An out-of-range position leaves the user null, so both buttons do nothing.
		if (position >= 0 && position < adapter.dataList.size()) {
			gameHeroe = adapter.dataList.get(position);
		}
		switch (v.getId()) {
		case R.id.user_item_ico_iv:
			if (gameHeroe != null) {

				// Concatenation always yields a non-empty string, so the emptiness check below
				// always passes.
				String uid = gameHeroe.uid + "";
				if (!TextUtils.isEmpty(uid)) {
					Intent intent= new Intent(getActivity(), UserSpaceActivity.class);
					intent.putExtra("type", 10);
					intent.putExtra("uid", uid);
					startActivity(intent);
				}
			}
			break;
		case R.id.user_item_add_friend_imgbtn:
			if(gameHeroe!=null){
				addFriend(gameHeroe.uid+"");
			}
			break;
		default:
			break;
		}
	}
}
