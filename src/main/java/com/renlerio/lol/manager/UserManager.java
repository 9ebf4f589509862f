/*
 * Keeps the signed-in user's session and profile in one lazily created instance. The sid and uid
 * live in memory and in preferences, and the sid is also mirrored into AppDataEnum. saveLoginInfo
 * records a successful login, logout clears it, and checkLogin opens the login screen when no sid
 * exists. refreshUserInfo and loadGameAccounts fetch data from the server using the stored sid,
 * and refreshUserInfo also replaces the user's row in a local database. loginIm signs into the
 * chat service with names built from the uid.
 */
package com.renlerio.lol.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.lib.basic.http.XSHttpClient;
import com.lib.basic.http.XSRequest;
import com.renlerio.lol.bean.UserDetailInfo;
import com.renlerio.lol.instance.AppDataEnum;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.database.Account;
import com.renlerio.lol.ui.database.AccountDao;
import com.renlerio.lol.ui.database.DaoMaster;
import com.renlerio.lol.ui.database.DaoSession;
import com.renlerio.lol.ui.main.AppApplication;
import com.renlerio.lol.ui.more.LoginMainActivity;
import com.renlerio.lol.utils.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserManager {

	private static UserManager instance;

	public Context context;
	private UserManager(Context context) {
		this.context = context;
	}

	/**
	 * The check is not synchronized, and the context from the first call is kept while later
	 * arguments are ignored.
	 */
	public static UserManager getInstance(Context context) {
		if (instance == null) {
			instance = new UserManager(context);
		}
		return instance;
	}

	public int status = -1;

	public boolean enabled = false;
	public String sid;
	public String uid;
	public String username = "";
	/**
	 * 个人信息
	 */
	public JSONObject userInfo;

	/**
	 * 个人详细信息
	 */
	public UserDetailInfo userDetail;

	/**
	 * 游戏房间号
	 */
	public String gameRoom;

	public final String getSid() {
		// Falls back to the stored value only when the in-memory sid is empty, and copies the
		// result into AppDataEnum on every call.
		if (TextUtils.isEmpty(sid))
			sid = GlobleVar.getPrefString(context, "sid", "");
		AppDataEnum.INSTANCE.sid = sid;
		return sid;
	}

	/**
	 * 设置sid，非空时同时保存到本地。
	 * 
	 * @param sid
	 */
	public final void setSid(String sid) {
		// An empty sid is set in memory but not written, so the stored sid remains and the next
		// getSid reads it back.
		if (!TextUtils.isEmpty(sid)) {
			GlobleVar.putString(context, "sid", sid);
		}
		AppDataEnum.INSTANCE.sid = sid;
		this.sid = sid;
	}

	/**
	 * 检查是否已经登陆过，如果没有登录，会立即跳转登陆界面
	 * 
	 * @return
	 */
	public final boolean checkLogin(Activity activity) {
		String sid = getSid();
		if (TextUtils.isEmpty(sid)) {
			Intent intent = new Intent(activity, LoginMainActivity.class);
			activity.startActivity(intent);
			return false;
		} else {
			return true;
		}
	}

	public final boolean saveLoginInfo(JSONObject loginObj) {
		if (loginObj != null) {
			String statu = loginObj.optString("status");
			// Any status other than "success", including null input, leaves all state untouched
			// and returns false.
			if ("success".equals(statu)) {
				String sid = loginObj.optString("sid");
				setSid(sid);// 这是一个登录成功的标志
				String uid = loginObj.optString("uid");
				setUid(uid);
				username = loginObj.optString("username");
				GlobleVar.putString(context, "username", username);

				String icon = loginObj.optString("ico", "");
				AppApplication.userIconUrl = icon;
				String isvip = loginObj.optString("isvip", "0");
				// Any isvip other than "0" counts as VIP, and a missing value defaults to "0".
				GlobleVar.isVip = isvip.equals("0") ? false : true;
				return true;
			}
		}
		return false;
	}

	/**
	 * 退出登录：清除本地保存的uid、sid和内存中的用户数据，并退出聊天服务
	 */
	public final void logout() {
		GlobleVar.remove(context, "uid");
		uid = null;
		GlobleVar.remove(context, "sid");
		sid = null;
		AppApplication.userState = 0;
		extras = null;
		gameAccounts = null;
		GlobleVar.isVip = false;
		userInfo = null;
		EMChatManager.getInstance().logout();
	}

	private JSONArray gameAccounts = null;

	public final void setUid(String uid) {
		GlobleVar.putString(context, "uid", uid);
		this.uid = uid;
	}

	public final String getUid() {
		if (TextUtils.isEmpty(uid)) {
			uid = GlobleVar.getPrefString(context, "uid", "");
		}
		return uid;
	}

	/**
	 * 从服务器刷新用户信息，并保存到本地数据库
	 */
	public final void refreshUserInfo() {
		String sid = getSid();
		if (!TextUtils.isEmpty(sid)) {
			ArrayMap<String, String> params = new ArrayMap<String, String>(1);
			// getSid has just filled this.sid, so the field holds the same value as the local sid.
			params.put("sid", this.sid);
			String url = UrlUtils.buildSdkUrlWithParams("user_info?", params);
			XSHttpClient client = AppManager.getInstance().getHttpClient();
			XSRequest request = new XSRequest();
			request.url = url;
			// The response body is returned directly, so this call waits for the server.
			String temp = client.execute(request);
			if (!TextUtils.isEmpty(temp)) {
				JSONObject root;
				try {
					root = new JSONObject(temp);
					// An answer without "root" (such as a signed-out sid) leaves the user as it was.
					JSONObject info = root.optJSONObject("root");
					if (info == null) {
						return;
					}
					userInfo = info;
					AppApplication.userIconUrl = userInfo.optString("icon");
					gameRoom = userInfo.optString("gameroom");
					username = userInfo.optString("username");
					GlobleVar.isVip = TextUtils.equals("0",
							userInfo.optString("isvip", "0")) ? false : true;

					// saveLoginInfo only updates the sid, uid and other values when the profile
					// itself carries status "success"; otherwise it changes nothing.
					saveLoginInfo(userInfo);

					Account account = new Account(null,
							userInfo.optString("uid"), getSid(),
							String.valueOf(userInfo));

					// 之后，我们将数据插入到表中
					DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(
							context, "LOL-db", null);
					SQLiteDatabase db = helper.getWritableDatabase();
					// 注意：该数据库连接属于DaoMaster，所以多个 Session指的是相同的数据库连接。
					DaoMaster daoMaster = new DaoMaster(db);
					DaoSession daoSession = daoMaster.newSession();
					AccountDao accountDao = daoSession.getAccountDao();
					// 删除再重新添加
					List<Account> accounts = accountDao
							.queryBuilder()
							.where(AccountDao.Properties.UId.eq(getUid())).list();
					if (!accounts.isEmpty()) {
						accountDao.delete(accounts.get(0));
					}
					accountDao.insert(account);
					helper.close();
					return;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 
	 * @return 游戏角色列表；返回null说明加载失败。
	 */
	public final JSONArray loadGameAccounts() {
		String sid = getSid();
		if (!TextUtils.isEmpty(sid)) {
			JSONArray games = null;
			XSHttpClient client = AppManager.getInstance().getHttpClient();
			XSRequest request = new XSRequest();
			String url = UrlUtils.buildSdkUrl("game_account?");
			request.url = url;
			request.addParam("game", "Cr");
			Map<String, String> requestParams = UrlUtils.getCommonParams();
			request.addParams(requestParams);// 统一参数
			String response = client.execute(request);
			try {
				if (!TextUtils.isEmpty(response)) {
					JSONObject root = new JSONObject(response);
					// getJSONObject and getJSONArray throw when "root" or "game" is missing; the
					// catch below handles it and games stays null.
					JSONObject rootNode = root.getJSONObject("root");
					games = rootNode.getJSONArray("game");
					// An empty list is reported as null, the same as a failed load.
					if (games.length() == 0) {
						games = null;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The cached list is overwritten even when loading fails, so it becomes null in that
			// case.
			gameAccounts = games;
			// The common parameters are handed back once the request has run, and requestParams is
			// not used afterwards.
			UrlUtils.recycleParams(requestParams);
			return games;
		}
		return null;
	}

	private HashMap<String, String> extras;

	/**
	 * Uids of the user's friends, as the friends screen last set them.
	 */
	public List<String> friendList;

	public final void setFriendList(List<String> friendList) {
		this.friendList = friendList;
	}

	/**
	 * @return the "uid" of every friend object in the array
	 */
	public final List<String> createAddList(JSONArray friends) {
		// Entries that are not objects are skipped, and an object without "uid" adds an empty
		// string, so the result can be shorter than the array.
		List<String> uids = new ArrayList<String>();
		if (friends != null) {
			for (int i = 0; i < friends.length(); i++) {
				JSONObject friend = friends.optJSONObject(i);
				if (friend != null) {
					uids.add(friend.optString("uid"));
				}
			}
		}
		return uids;
	}

	private ArrayMap<String, String> params = new ArrayMap<String, String>(2);

	public final void loginIm() {
		final EMChatManager mgr = EMChatManager.getInstance();
		final String uid = getUid();
		// Login is skipped when already connected or when no uid is known; the callbacks are
		// empty, so neither success nor failure is reported.
		if (!mgr.isConnected() && !TextUtils.isEmpty(uid)) {
			mgr.login("xs" + uid, "top" + uid, new EMCallBack() {// 回调
				@Override
				public void onSuccess() {
				}

				@Override
				public void onProgress(int progress, String status) {

				}

				@Override
				public void onError(int code, String message) {
				}
			});
		}
	}
}
