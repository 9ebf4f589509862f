/*
 * Logs a user in with a username and password or through QQ Zone, Sina Weibo or WeChat
 * authorization via ShareSDK. Platform callbacks post what codes 1, -1 and 0 through UIHandler to
 * handleMessage, which on success sends the platform user id to the server's auth-login endpoint.
 * Both paths store the result with UserManager, start the IM login and report RESULT_OK to
 * listener. platformType doubles as a busy flag: a platform button only starts authorization while
 * it is -1, and it is reset to -1 after each outcome. On a failed social login the profile bundle
 * is left in AppManager.extras under "social_info".
 */
package com.renlerio.lol.ui.more;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.lib.basic.base.BaseAsync;
import com.lib.basic.bean.DeviceInfo;
import com.lib.basic.http.JSONObjectUICallback;
import com.lib.basic.http.XSHttpClient;
import com.mob.tools.utils.UIHandler;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.listener.FragmentListener;
import com.renlerio.lol.utils.UrlUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends BaseFragment
	implements Handler.Callback,
	View.OnClickListener,
	PlatformActionListener {

	Activity activity;

	XSHttpClient httpClient;
	/**
	 * Elapsed-realtime value used as the request tag for both logins so onDestroyView can cancel
	 * them.
	 */
	long requestId;

	private String username;
	private String password;
	private String accessToken;

	FragmentListener listener;

	UserManager userManager;

	EditText usernameEt;
	EditText passwordEt;
	TextView warningTv;

	Platform sharePlatform;
	private HashMap<String, String> extraParams = new HashMap<>();
	int platformType = -1; // 第三方登录，0=QQ,1=sina,2=weixin

	/**
	 * Receives every click after this fragment handles it; LoginMainFragment uses it to switch to
	 * the register tab.
	 */
	public View.OnClickListener extraClickListener;

	public LoginFragment() {

	}

	/**
	 * Requires platformType to be 0, 1 or 2, which the click handlers set just before calling.
	 * ShareSDK is initialised only while no platform has been chosen in this instance, so repeated
	 * attempts skip it.
	 */
	private void authorizePlatform() {
		if (sharePlatform == null) {
			ShareSDK.initSDK(activity.getApplicationContext());
		}

		if (platformType == 0) {
			sharePlatform = ShareSDK.getPlatform(QZone.NAME);
		} else if (platformType == 1) {
			sharePlatform = ShareSDK.getPlatform(SinaWeibo.NAME);
		} else if (platformType == 2) {
			sharePlatform = ShareSDK.getPlatform(Wechat.NAME);
		}
		sharePlatform.setPlatformActionListener(this);
		sharePlatform.authorize();
	}

	final void loadUserInfo() {
		new BaseAsync<LoginFragment>(LoginFragment.this) {
			@Override
			protected Object doInBackground(Object... params) {
				return null;
			}
		}.executeWith(AppManager.getInstance().getExecutor());
	}

	/**
	 * Runs on the UIHandler path for codes from onComplete (1), onError (-1) and onCancel (0).
	 */
	@Override
	public boolean handleMessage(Message msg) {
		String text = null;
		switch (msg.what) {
			case 1: { // 成功
				text = "授权成功";
				Resources resources = getResources();
				if (!TextUtils.isEmpty(text)) {
					AppManager.getInstance().showToast(text);
				}
				// The profile comes from the platform's stored account data rather than from
				// msg.obj.
				PlatformDb platformDb = sharePlatform.getDb();
				String openToken = platformDb.getUserId();

				// Without a platform user id there is nothing to send, so the busy flag is cleared
				// and authorization can be retried.
				if (TextUtils.isEmpty(openToken)) {
					platformType = -1;
					return false;
				}

				showProgress(resources.getString(R.string.loading));

				HashMap<String, String> loginParams = new HashMap<>();
				loginParams.put("openid", openToken);
				String platFrom = "qq";
				if (platformType == 0) {
					platFrom = "qq";
				} else if (platformType == 1) {
					platFrom = "sina";
				} else if (platformType == 2) {
					platFrom = "weixin";
				}
				loginParams.put("from", platFrom);
				// Collects the social profile so that, when the server does not return success, it
				// can be left in AppManager.extras for another screen.
				final Bundle bundle = new Bundle();
				String nickname = platformDb.getUserName();
				String avatar = platformDb.getUserIcon();
				accessToken = platformDb.getToken();
				bundle.putString("openid", openToken);
				bundle.putString("from", platFrom);
				bundle.putString("nickname", nickname);
				bundle.putString("avatar", avatar);
				if (!TextUtils.isEmpty(accessToken)) {
					loginParams.put("access_token", accessToken);
					bundle.putString("access_token", accessToken);
				}
				String gender = platformDb.getUserGender();
				// Only "m" and "f" are mapped to localized words; any other gender value is stored
				// as given.
				if ("m".equals(gender)) {
					gender = "男";
				} else if ("f".equals(gender)) {
					gender = "女";
				}
				bundle.putString("gender", gender);

				loginParams.put("step", "1");


				String url = UrlUtils.buildSdkUrl("user_authlogin?");

				// While this request is pending platformType stays set, so further platform
				// buttons are ignored until the callback clears it.
				httpClient.request(url, loginParams, requestId, new JSONObjectUICallback() {
					@Override
					public final void onResult(JSONObject user) {
						platformType = -1; // 无论哪种结果都清除
						dismissProgress();
						if (user != null) {
							try {
								JSONObject jsonObject = user.getJSONObject("root");
								String root = jsonObject.getString("status");
								// Only status "success" counts as logged in; any other status
								// keeps the profile under "social_info" and shows the server's
								// msg.
								if (root.equals("success")) {
									warningTv.setText("");
									loadUserInfo();
									userManager.saveLoginInfo(jsonObject);
									userManager.loginIm();

									if (listener != null) {
										Bundle data = new Bundle();
										data.putInt("result", Activity.RESULT_OK);
										listener.onFragmentResult(Activity.RESULT_OK, data);
									}
								} else {
									AppManager.getInstance().extras.put("social_info", bundle);
									String msg = jsonObject.optString("msg");
									String prefix = "ERROR：";
									warningTv.setText(prefix + msg);
									showToast(msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								AppManager.getInstance().showToast(activity.getString(R.string.login_result_fail));
							}

						}
					}
				});
			}
			// Code 1 returns here, so the reset at the end of the method is left to the request
			// callback.
			return false;
			// Code -1 sets its own text and falls through to case 0, which supplies the cancel
			// text only when none is set yet; for -1 the toast reads the failure text.
			case -1: { // 失败
				text = "授权失败";
			}
			case 0: { // 取消
				if (text == null) {
					text = "取消授权";
				}
				if (!TextUtils.isEmpty(text)) {
					AppManager.getInstance().showToast(text);
				}
			}
			break;
		}
		platformType = -1; // 无论哪种结果都清除
		return false;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Stored as the tag of both logins' requests so they can be cancelled together.
		requestId = SystemClock.elapsedRealtime();
		userManager = UserManager.getInstance(activity.getApplicationContext());
		usernameEt.requestFocus(View.FOCUS_RIGHT);
		httpClient = AppManager.getInstance().getHttpClient();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	/**
	 * Removing the platform account drops the stored authorization before the cancel code is
	 * posted.
	 */
	@Override
	public void onCancel(Platform platform, int i) {
		platform.removeAccount();
		UIHandler.sendEmptyMessage(0, this);
	}

	@Override
	public void onClick(View v) {
		boolean sendRequest = false;
		switch (v.getId()) {
			case R.id.login_in:
				// Appending "" turns the Editable into a String; the username is checked before
				// the password, so only one warning is shown per click.
				username = usernameEt.getText() + "";
				password = passwordEt.getText() + "";
				if (TextUtils.isEmpty(username)) {
					String username_warning = getResources().getString(R.string.login_username_empty);
					AppManager.getInstance().showToast(username_warning);
				} else if (TextUtils.isEmpty(password)) {
					String password_warning = getResources().getString(R.string.login_password_empty);
					AppManager.getInstance().showToast(password_warning);
				} else {
					sendRequest = true;
				}
				if (sendRequest) {
					String loading = getResources().getString(R.string.login_loading);
					showProgress(loading);

					// The request combines the common URL parameters, device info, credentials and
					// app info in one map.
					Map<String, String> map = UrlUtils.getCommonParams();
					map.putAll(new DeviceInfo().infoMap);
					map.put("username", username);
					map.put("password", password);
					map.put("appinfo", AppManager.getInstance().getAppInfo());

					String url = UrlUtils.buildSdkUrl("login");

					httpClient.request(url, map, requestId, new JSONObjectUICallback() {
						@Override
						public final void onResult(JSONObject root) {
							dismissProgress();
							if (root != null) {
								JSONObject user = root.optJSONObject("root");
								if (user != null) {
									String msg = user.optString("msg");
									AppManager.getInstance().showToast(msg);
									// saveLoginInfo's return value alone decides whether the login
									// counts; the server's msg is shown either way.
									boolean save = userManager.saveLoginInfo(user);
									if (save) {
										userManager.loginIm();
										loadUserInfo();
										AppManager.getInstance().setSoftInputVisibility(View.GONE, getView());

										if (listener != null) {
											Bundle data = new Bundle();
											data.putInt("result", Activity.RESULT_OK);
											listener.onFragmentResult(Activity.RESULT_OK, data);
										}
									}
								} else {
									String loginError = activity.getString
											(R.string.login_result_fail);
									AppManager.getInstance().showToast(loginError);
								}
							}
						}
					});

				}
				break;
			case R.id.login_find_pw:
				startActivity(new Intent(activity, RetrievePWActivity.class));
				break;
			case R.id.login_register_qq_iv:
				// Each platform button starts authorization only when no other one is in progress,
				// with 0 for QQ, 1 for Sina and 2 for WeChat.
				if (platformType < 0) {
					platformType = 0;
					authorizePlatform();
				}
				break;
			case R.id.login_register_weixin_iv:
				if (platformType < 0) {
					platformType = 2;
					authorizePlatform();
				}
				break;
			case R.id.login_register_sina_iv:
				if (platformType < 0) {
					platformType = 1;
					authorizePlatform();
				}
				break;
			default:
				break;
		}
		if (extraClickListener != null) {
			extraClickListener.onClick(v);
		}
	}

	@Override
	public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
		Message msg = new Message();
		msg.what = 1;
		msg.obj = hashMap;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_login, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		httpClient.cancel(requestId);
	}

	/**
	 * Like onCancel, clears the stored authorization and posts code -1 so handleMessage shows the
	 * failure toast.
	 */
	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
		platform.removeAccount();
		UIHandler.sendEmptyMessage(-1, this);
		String msg = throwable.getMessage();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		usernameEt = (EditText) view.findViewById(R.id.login_username_et);
		passwordEt = (EditText) view.findViewById(R.id.login_password_et);
		warningTv = (TextView) view.findViewById(R.id.login_war_tv);

		// The register button has no case of its own in onClick; it reaches LoginMainFragment
		// through extraClickListener.
		View registerBtn = view.findViewById(R.id.login_register_btn);
		registerBtn.setOnClickListener(this);
		View findPW = view.findViewById(R.id.login_find_pw);
		findPW.setOnClickListener(this);

		View qq = view.findViewById(R.id.login_register_qq_iv);
		qq.setOnClickListener(this);
		View sina = view.findViewById(R.id.login_register_sina_iv);
		sina.setOnClickListener(this);
		View weixin = view.findViewById(R.id.login_register_weixin_iv);
		weixin.setOnClickListener(this);
		View loginBtn = view.findViewById(R.id.login_in);
		loginBtn.setVisibility(View.VISIBLE);
		loginBtn.setOnClickListener(this);
	}
}
