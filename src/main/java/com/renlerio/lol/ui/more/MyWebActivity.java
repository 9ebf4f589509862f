/*
 * Shows one web page named in the launching intent, with optional screenshot-based sharing.
 * onCreate reads the title, url, back and canShare extras, then configures the web view and a
 * client that shows a progress dialog per page. The client drops links matching urlFilters and
 * loads every other link in place with the headers map. When canShare is set it also builds two
 * popups: the title-bar button toggles a menu whose entries save a screenshot into photoPath, and
 * its share entry opens a second popup that sends that picture to a login-gated in-app activity or
 * to one of three ShareSDK platforms.
 */
package com.renlerio.lol.ui.more;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lib.basic.view.SuperWebView;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.common.BitmapUtils;
import com.renlerio.lol.ui.xiu.TougaoActivity;
import com.renlerio.support.share.XSShare;

@SuppressLint("SetJavaScriptEnabled")
public class MyWebActivity extends BaseActivity {
	private String tag4 = "MyWebActivity";
	private SuperWebView webView;
	private String title;
	private String url;
	private boolean initialized = false;
	
	boolean showBack = true;
	/**
	 * Substrings that, when found anywhere in a requested link, make the client ignore that
	 * navigation.
	 */
	final String[] urlFilters = new String[]{
			"lolboxAction=toZBDetail",
			"lolboxAction=toHeroDetail",
			};
	/**
	 * Extra request headers sent with the first load and with every link the client loads itself;
	 * filled in onCreate before the first load.
	 */
	ArrayMap<String, String> headers = new ArrayMap<String, String>(1);
	long exitIntervalMs = 2000;
	long lastBackTime = 0;
	
	/**
	 * Button 1 goes one page back in web history, or closes the screen when there is none. Button
	 * 0 toggles the menu popup under the titleSave view and does nothing when sharing is off,
	 * since menuPopup is then never created.
	 */
	@Override
	protected final void onNavigationButton(int btnId) {
		int id = btnId;
		switch (id) {
		case 1:
			if (webView.canGoBack()) {
				lastBackTime = 0;
				webView.goBack();
			} else {
				finish();
			}
			break;
		case 0:
			if (canShare) {
				View view = findViewById(R.id.titleSave);
				if (menuPopup.isShowing()) {
					menuPopup.dismiss();
				} else {
					menuPopup.showAsDropDown(view);
				}
			}
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read before super.onCreate; back and canShare default to true when absent.
		final Intent intent = getIntent();
		title = intent.getStringExtra("title");
		url = intent.getStringExtra("url");
		showBack = intent.getBooleanExtra("back", true);
		canShare = intent.getBooleanExtra("canShare", true);
		super.onCreate(savedInstanceState);
		initContentLayout(R.layout.webview, true);
		
		webView = (SuperWebView) findViewById(R.id.webview);

		final WebSettings setting = webView.getSettings();
		setting.setSupportZoom(false);
		setting.setLoadWithOverviewMode(true);
		setting.setUseWideViewPort(true);
		webView.setWebChromeClient(new WebChromeClient());
		// Page scripts see an OpenDetail holding this activity under the name lolbox.
		webView.addJavascriptInterface(new OpenDetail(this), "lolbox");
		
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// The null check covers a page that finishes before any dialog was shown.
				if (pageLoadingDialog != null && pageLoadingDialog.isShowing()) {
					pageLoadingDialog.dismiss();
				}
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// A dialog is only created when none is showing, so a redirect that starts while
				// one is up does not stack a second one; the dialog is cancelable.
				if (pageLoadingDialog == null
						|| !pageLoadingDialog.isShowing()) {
					pageLoadingDialog = ProgressDialog
							.show(MyWebActivity.this,
									null,
									"正在加载，请稍候...",
									true, true);
				}
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 匹配过滤规则的链接不加载
				for (String u : urlFilters) {
					// Plain substring match: a link such as ...?lolboxAction=toHeroDetail&id=1
					// hits the second filter and is swallowed, because returning true without
					// loading leaves the current page in place.
					if (url.contains(u)) {
						return true;
					}
				}
				// Loading here instead of returning false is what attaches headers to each
				// followed link.
				view.loadUrl(url, headers);
				return true;
			}
		});

		headers.put("Dw-Ua", "lolbox&2.1.0-59&ios8.1&App Store");
		webView.loadUrl(url, headers);
		if (canShare) {
			setTitleBarButtons(showBack ? "back" : null, title, "---");

			String 分享按钮 = getString(R.string.share);
			String 截图按钮 = getString(R.string.screenshot);
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			// 引入窗口配置文件
			View popupView = inflater.inflate(R.layout.popumenu_xiu_share_and_review, null);
			Button 分享 = (Button) popupView.findViewById(R.id.popup_xiu_share);
			Button 截图 = (Button) popupView.findViewById(R.id.popup_xiu_review);
			分享.setText(分享按钮);
			截图.setText(截图按钮);

			// Wrap-content popup that onNavigationButton shows under the titleSave view.
			menuPopup = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// 需要设置一下此参数，点击外边可消失
			menuPopup.setFocusable(true);
			menuPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_menu_bg));
			// 设置点击窗口外边窗口消失
			menuPopup.setOutsideTouchable(true);

			View.OnClickListener onClickListener = new View.OnClickListener() {
				public void onClick(View v) {
					// Both entries save a screenshot first, so photoPath shows the page as it
					// looked at the tap; the review entry treats an empty path as a failed save.
					photoPath = BitmapUtils.saveScreenshot(MyWebActivity.this);
					switch (v.getId()) {
					case R.id.popup_xiu_share:
						if (menuPopup.isShowing()) {
							menuPopup.dismiss();
						}
						showToast("正在截图。。。");

						// The share popup opens at the bottom of the base layout, and its entries
						// use the photoPath saved just above.
						shareMenuPopup.showAtLocation(layout, Gravity.BOTTOM, 0, 0);

						dismissProgress();

						break;
					case R.id.popup_xiu_review:
						if (menuPopup.isShowing()) {
							menuPopup.dismiss();
						}
						if (TextUtils.isEmpty(photoPath)) {
							showToast("截图失败！请稍后再试");
						} else {
							showLongToast("截图成功！图片存放在内存路径：RenleRioLOL/photo");
						}
						break;
					}
				}
			};
			// 设置按钮的点击事件
			popupView.findViewById(R.id.popup_xiu_share).setOnClickListener(onClickListener);
			popupView.findViewById(R.id.popup_xiu_review).setOnClickListener(onClickListener);

			// 分享选项

			LayoutInflater inflater2 = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			// 引入窗口配置文件
			View popupView2 = inflater2.inflate(R.layout.popup_share_menu, null);
			TextView item01 = (TextView) popupView2.findViewById(R.id.popup_share_01);
			TextView item02 = (TextView) popupView2.findViewById(R.id.popup_share_02);
			TextView item03 = (TextView) popupView2.findViewById(R.id.popup_share_03);
			TextView item04 = (TextView) popupView2.findViewById(R.id.popup_share_04);

			// Full-width popup holding the four share targets.
			shareMenuPopup = new PopupWindow(popupView2, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// 需要设置一下此参数，点击外边可消失
			shareMenuPopup.setFocusable(true);
			// 这个是为了点击 popwindow 外部区域弹框消失
			shareMenuPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_menu_bg));
			// 设置点击窗口外边窗口消失
			shareMenuPopup.setOutsideTouchable(true);

			View.OnClickListener shareClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.popup_share_01:
						// Without a session id the user is only prompted to log in, and the early
						// return leaves this popup open.
						if (TextUtils.isEmpty(UserManager.getInstance(MyWebActivity.this).getSid())) {
							showLongToast(getResources().getString(R.string.toast_prompt_to_login));
							return;
						} else {
							Intent mainIntent = new Intent(MyWebActivity.this, TougaoActivity.class);
							mainIntent.putExtra("photo", photoPath);
							startActivity(mainIntent);
						}
						break;
					case R.id.popup_share_02:
						// One OnekeyShare is created lazily and reused by all three platform
						// entries; each tap resets its platform and image before showing it.
						if (shareDialog == null) {
							shareDialog = new XSShare().getOnekeyShare();
							shareDialog.setSilent(true);
						}
						shareDialog.setPlatform(QZone.NAME);
						shareDialog.setImagePath(photoPath);
						shareDialog.show(MyWebActivity.this);
						break;
					case R.id.popup_share_03:
						if (shareDialog == null) {
							shareDialog = new XSShare().getOnekeyShare();
							shareDialog.setSilent(true);
						}
						shareDialog.setPlatform(SinaWeibo.NAME);
						shareDialog.setImagePath(photoPath);
						shareDialog.show(MyWebActivity.this);
						break;
					case R.id.popup_share_04:
						if (shareDialog == null) {
							shareDialog = new XSShare().getOnekeyShare();
							shareDialog.setSilent(true);
						}
						shareDialog.setPlatform(WechatMoments.NAME);
						shareDialog.setImagePath(photoPath);
						shareDialog.show(MyWebActivity.this);

						break;
					}
					// Reached by every entry except the login-prompt path.
					if (shareMenuPopup.isShowing()) {
						shareMenuPopup.dismiss();
					}
				}
			};
			item01.setOnClickListener(shareClickListener);
			item02.setOnClickListener(shareClickListener);
			item03.setOnClickListener(shareClickListener);
			item04.setOnClickListener(shareClickListener);
		} else {
			setTitleBarButtons(showBack ? "back" : null, title, null);
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks web history first, then closes the screen; false is returned for every key,
		// handled or not.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
		}
		return false;
	}
	
	/**
	 * Holds only a reference to the activity; it is the object registered with the web view under
	 * lolbox.
	 */
	static class OpenDetail {
		final MyWebActivity activity;
		
		OpenDetail(MyWebActivity owner) {
			activity = owner;
		}
	}
	/**
	 * Path of the latest screenshot, written by the menu listener and read by the share listener.
	 */
	String photoPath;
	PopupWindow menuPopup;
	PopupWindow shareMenuPopup;
	OnekeyShare shareDialog;
	/**
	 * Taken from the canShare extra; when false neither popup is built and menuPopup stays null.
	 */
	boolean canShare;
	ProgressDialog pageLoadingDialog;
}
