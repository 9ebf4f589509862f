/*
 * Shows one news article in a WebView and handles reading, collecting, sharing and commenting on
 * it. Lifecycle order matters: onCreate reads the id, url and summary from the arguments,
 * onViewCreated binds the views, and onActivityCreated configures the WebView, starts loadDetail
 * and restores the collect checkbox from the local news table. loadDetail fills the page, records
 * the article in the table and replaces summary with the response minus its content, which
 * onCheckedChanged later stores when the user collects the article. Links the page tries to open
 * are routed through handleUrl, which starts activities or answers JavaScript bridge calls.
 * Requests share requestTag so onStop and onDestroyView can cancel them together.
 */
package com.renlerio.lol.ui.news;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.JsonObject;
import com.lib.basic.http.XSHttpClient;
import com.lib.basic.http.XSRequest;
import com.lib.basic.http.XSUICallback;
import com.lib.basic.utils.WebViewHelper;
import com.lib.basic.view.SuperWebView;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.bean.NetResult;
import com.renlerio.lol.db.DBManager;
import com.renlerio.lol.handler.XSDataUIHandler;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.NetResultUICallback;
import com.renlerio.lol.request.NewsDetailUICallback;
import com.renlerio.lol.ui.commentary.ShortCommentaryFragment;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.database.NewsDB;
import com.renlerio.lol.ui.database.NewsDao;
import com.renlerio.lol.ui.global.PhotosActivity;
import com.renlerio.lol.ui.listener.CallBackListener;
import com.renlerio.lol.ui.more.LoginMainActivity;
import com.renlerio.lol.utils.UrlUtils;
import com.renlerio.support.share.XSShare;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

/**
 * Also acts as the CallBackListener of the embedded ShortCommentaryFragment, so that fragment's
 * taps come back through onCallBack.
 */
public class NewsDetailFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, CallBackListener {

	OnekeyShare shareDialog;

	EditText replyEditText;
	View sendView;
	SuperWebView webView;
	CheckBox collectCheckBox;
	ProgressBar progressBar;
	SwipeRefreshLayout refreshLayout;

	String newsId;
	String title;// 标题
	String content;// 新闻内容
	String url;// 新闻访问网页url
	String summary;
	XSDataUIHandler uiHandler;
	/**
	 * Built from elapsedRealtime in onActivityCreated; tags the detail request and bridge fetches
	 * so they can be cancelled, while the comment post is sent with a null tag and is not
	 * cancelled.
	 */
	String requestTag;
	XSHttpClient httpClient;
	CountDownTimer hideTimer;
	/**
	 * Receives the comment count after each load and any forwarded short-commentary clicks;
	 * nothing is sent when it is null.
	 */
	CallBackListener commentNumListener;
	/**
	 * Holds the pending file-chooser callbacks between onShowFileChooser and onActivityResult.
	 */
	WebViewHelper webViewHelper;
	String sessionId;

	final String logTag = NewsDetailFragment.class.getSimpleName();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		webViewHelper = new WebViewHelper();
		WebSettings webSettings = webView.getSettings();
		webSettings.setSupportZoom(false);
		// Image loading follows the app-wide setting in AppManager.
		webSettings
				.setLoadsImagesAutomatically(AppManager.getInstance().isAutoLoadImages());
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webView.setHapticFeedbackEnabled(false);
		webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				super.onShowCustomView(view, callback);
			}

			@Override
			public boolean onShowFileChooser(WebView webView,
					ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {
				return webViewHelper.showFileChooser(getActivity(), filePathCallback, fileChooserParams);
			}

		});
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@TargetApi(android.os.Build.VERSION_CODES.M)
			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
			}
			@TargetApi(android.os.Build.VERSION_CODES.M)
			@Override
			public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
				super.onReceivedHttpError(view, request, errorResponse);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
				String ti = view.getUrl() + "_" + error.toString();
			}

			// Because handleUrl always returns true, the WebView never follows a navigation
			// itself; every link goes through handleUrl.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return handleUrl(url);
			}

		});
		refreshLayout.setOnRefreshListener(this);
		requestTag = String.valueOf(SystemClock.elapsedRealtime());
		httpClient = AppManager.getInstance().getHttpClient();
		uiHandler = new XSDataUIHandler();
		uiHandler.context = getContext();
		// The first load shows the progress dialog; pull-to-refresh reloads without it.
		loadDetail(true);

		if (!TextUtils.isEmpty(newsId)) {
			boolean isCollect = false;
			DBManager dbManager = DBManager.getInstance();
			// Rows whose NewsData is "0" are excluded, so the read markers written by loadDetail
			// never count as collected and only rows stored with a summary do.
			List<NewsDB> newsList = dbManager.getDaoSession(0).getNewsDao().queryBuilder()
					.where(NewsDao.Properties.NewsId.eq(newsId),
							NewsDao.Properties.NewsData.notEq("0")).list();
			SQLiteDatabase database = dbManager.database;
			if (database != null) {
				database.close();
			}
			// newsDbId stays -1 when nothing is found, which onCheckedChanged reads as not yet
			// stored.
			if (newsList.isEmpty()) {
				newsDbId = -1;
			} else {
				newsDbId = newsList.get(0)
						.getId();
				isCollect = true;
			}
			newsList.clear();
			collectCheckBox.setChecked(isCollect);
			// The listener is attached after setChecked so restoring the saved state does not
			// insert or delete a row.
			collectCheckBox.setOnCheckedChangeListener(this);
		}

		replyEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the comment icon only while the reply box is empty.
				if (s.length() == 0) {
					replyEditText
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.ic_comment_gray, 0, 0, 0);
				} else {
					replyEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							0, 0);
				}
			}

		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 把文件选择结果交回网页
		if (requestCode == 5001) {
			WebViewHelper helper = webViewHelper;
			// The array callback and the single-Uri callback are each delivered once and then
			// cleared, so a later chooser starts from a clean state.
			if (helper.filePathCallbacks != null) {
				helper.filePathCallbacks.onReceiveValue(
						WebChromeClient.FileChooserParams.parseResult(resultCode, data));
				helper.filePathCallbacks = null;
			}
			if (helper.uploadMessage != null) {
				// A cancelled pick or missing data delivers null to the page.
				Uri result = data != null && resultCode == Activity.RESULT_OK ? data.getData() : null;
				helper.uploadMessage.onReceiveValue(result);
				helper.uploadMessage = null;
			}
		}
	}

	/**
	 * Requests Portal/p_detail/id/<newsId>, adding sid only for a logged-in user, plus lib=jq.
	 */
	private void loadDetail(boolean showProgress) {
		if (showProgress) {
			showProgress(getString(R.string.loading));
		}
		sessionId = UserManager.getInstance(getActivity()).getSid();
		ArrayMap<String, String> params = new ArrayMap<String, String>();
		if (!TextUtils.isEmpty(sessionId)) {
			params.put("sid", sessionId);
		}
		params.put("lib", "jq");
		String url = GlobleVar
				.buildUrl("Portal/p_detail/id/" + newsId,
						params);
		NewsDetailUICallback cu = new NewsDetailUICallback() {

			@Override
			public void onResult(JsonObject object) {
				// The spinner is dismissed and, below, refreshing is stopped whether or not the
				// response parsed.
				dismissProgress();
				if (object != null) {
					final int commentNum = object.get("commentnum")
							.getAsInt();
					title = object.get("title").getAsString();
					content = object.get("content").getAsString();
					String news = "detail_content_" + content;
					// Using the asset folder as base URL lets the HTML refer to files bundled in
					// the app's assets.
					webView.loadDataWithBaseURL("file:///android_asset/",
							content, "text/html", "utf-8", "");
					NewsDB News = new NewsDB(
							null, newsId, "0", "0");
					DBManager dbManager = DBManager.getInstance();
					dbManager.getDaoSession(1).getNewsDao().insertOrReplace(News);
					SQLiteDatabase database = dbManager.database;
					if (database != null) {
						database.close();
					}
					// Content is removed before serialising so summary holds only the article's
					// metadata, which is what collecting stores.
					object.remove("content");
					summary = object.toString();
					// The short-commentary panel is only built for articles that already have
					// comments and a listener to notify.
					if (commentNum > 0 && commentNumListener != null) {
						Bundle b = new Bundle();
						b.putString("comment_num",
								String.valueOf(commentNum));
						commentNumListener.onCallBack(null, b);
						final View commentView = getView().findViewById(
								R.id.newsdetail_short_commentary_ll);
						AppManager.getInstance().initScreenSize();
						// Panel is sized from the screen; e.g. on 1080x1920 it becomes 324 wide
						// and 384 high.
						int width = (int) (AppManager
								.getInstance()
								.screenWidth * 0.3f);
						int height = (int) (AppManager
								.getInstance()
								.screenHeight * 0.2f);
						commentView.getLayoutParams().width = width;
						commentView.getLayoutParams().height = height;
						FragmentManager fm = getChildFragmentManager();
						ShortCommentaryFragment scf = new ShortCommentaryFragment();
						scf.callBackListener = NewsDetailFragment.this;
						Bundle args = new Bundle();
						args.putString("note_id", newsId);
						scf.setArguments(args);
						fm.beginTransaction()
								.replace(R.id.newsdetail_short_commentary_ll, scf)
								.commitAllowingStateLoss();
						commentView.setOnClickListener(NewsDetailFragment.this);
						// Cancelling first keeps a refresh from leaving two timers running against
						// the same panel.
						if (hideTimer != null) {
							hideTimer.cancel();
						}
						// Interval equals total time, so onTick does nothing useful and only
						// onFinish matters: the panel hides after six seconds.
						hideTimer = new CountDownTimer(6000, 6000) {

							@Override
							public void onTick(long millisUntilFinished) {
							}

							@Override
							public void onFinish() {
								commentView.setVisibility(View.GONE);
							}
						};
						hideTimer.start();
					}
				} else {
					showToast("出现错误！请反馈给'攻城狮'");
				}
				refreshLayout.setRefreshing(false);
			}
		};
		httpClient.request(url, null, requestTag, cu);
	}

	final boolean handleUrl(String u) {
		Uri uri = Uri.parse(u);
		String s = u + "\n" + uri.getScheme() + "_" + uri.getAuthority();
		Intent intent = null;
		org.json.JSONObject bridgeResult = null;
		try {
			if (u.startsWith("saveto://")) {
				u = u.replaceAll("saveto://", "http://");
				String[] highUrlArray = new String[1];
				highUrlArray[0] = u;
				intent = new Intent();
				intent.putExtra("highUrlArray", highUrlArray);
				intent.setClass(getActivity(), PhotosActivity.class);
			} else if (u.startsWith("jumpto://")) {
				u = u.replaceAll("jumpto://", "http://");
				intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(u));
			} else if (u.startsWith("http")) {
				intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(u));
			} else if (u.startsWith("articleclick://")) {
				String json = u.replace("articleclick://", "");
				json = URLDecoder.decode(json, "UTF-8");
				org.json.JSONObject jsonObject = new org.json.JSONObject(json);
				uiHandler.dispatchAction(jsonObject);
			} else if (u.startsWith("jsbridge://")) {// js桥
				String json = u.replace("jsbridge://", "");
				json = URLDecoder.decode(json, "UTF-8");
				org.json.JSONObject jsonObject = new org.json.JSONObject(json);
				bridgeResult = uiHandler.handleBridge(jsonObject);
			}
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		// An intent nobody can handle is logged instead of crashing the WebView callback.
		if (intent != null) {
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
		if (bridgeResult != null) {
			String _bridge = bridgeResult.optString("_bridge");
			if (!TextUtils.isEmpty(_bridge)) {
				// Only the fetchUrl bridge action is served; it needs a non-empty jsonp callback
				// name and an attached fragment.
				switch (_bridge) {
				case "fetchUrl":// 服务器请求数据
					XSRequest request = XSDataUIHandler.buildRequest(bridgeResult);
					final String jsonp = bridgeResult.optString("jsonp");
					if (isDetached() || TextUtils.isEmpty(jsonp)) {
						break;
					}
					request.tag = requestTag;
					request.callback = new XSUICallback() {
						@Override
						public final Object parseResponse(String responseString) {
							return parseResult(responseString);
						}

						@Override
						public final void onResult(Object data) {
							org.json.JSONObject json = (org.json.JSONObject) data;
							if (json != null && !isDetached() && webView != null) {
								if (!TextUtils.isEmpty(jsonp)) {
									// Returns data to the page by calling its named function; e.g.
									// jsonp "cb" with body "ok" runs
									// javascript:cb({"result":"ok"}).
									webView.loadUrl("javascript:" + jsonp + "(" + json.toString() + ")");
								}
							}
						}

						// Wraps the raw body as a string under "result"; an empty body gives null,
						// and no script is run.
						private org.json.JSONObject parseResult(
								String responseString) {
							org.json.JSONObject json = null;
							if (!TextUtils.isEmpty(responseString)) {
								try {
									json = new org.json.JSONObject();
									json.put("result", responseString);
								} catch (org.json.JSONException e) {
									e.printStackTrace();
								}
							}
							return json;
						}
					};
					httpClient.execute(request);
					break;
				}
			}
		}
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.layout_newsdetail, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels both the detail request and any bridge fetches sharing the tag, and stops the
		// hide timer so it cannot touch a destroyed view.
		httpClient.cancel(requestTag);
		if (hideTimer != null) {
			hideTimer.cancel();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (webView != null) {
			if (Build.VERSION.SDK_INT > 11) {
				webView.onResume();
			}
		}
	}

	@Override
	public void onStop() {
		// Requests are cancelled before the WebView is paused, so callbacks do not update a hidden
		// page.
		httpClient.cancel(requestTag);
		super.onStop();
		if (webView != null) {
			webView.stopLoading();
			if (Build.VERSION.SDK_INT > 11) {
				webView.onPause();
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		replyEditText = (EditText) view
				.findViewById(R.id.newsdetail_reply_et);
		webView = (SuperWebView) view
				.findViewById(R.id.newsdetail_webview);
		collectCheckBox = (CheckBox) view
				.findViewById(R.id.btn_news_collect);
		progressBar = (ProgressBar) view
				.findViewById(R.id.newsdetail_progressbar);
		refreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.news_detail_swipe_refreshlayout);
		sendView = view.findViewById(R.id.news_detail_send_iv);
		view.findViewById(R.id.btn_news_share).setOnClickListener(this);
		sendView.setOnClickListener(this);
		// Shares this click handler with the checkbox, but onClick has no case for it; collecting
		// is handled in onCheckedChanged.
		collectCheckBox.setOnClickListener(this);

	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();
		if (b != null) {
			newsId = b.getString("news_id");
			url = b.getString("url");
			summary = b.getString("newsSummary");
		}
	}

	@Override
	public void onRefresh() {
		loadDetail(false);
	}

	/**
	 * Primary key of this article's collected row, or -1 when it is not collected.
	 */
	long newsDbId = -1;

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Collecting needs a summary, which comes from the arguments or from a finished load; with
		// an empty summary the else branch runs instead.
		if (isChecked && !TextUtils.isEmpty(summary)) {
			NewsDB n = new NewsDB(null,
					newsId, summary, "-1");
			// Inserts only once; a second check while newsDbId is set does not add a duplicate.
			if (newsDbId < 0) {
				DBManager dbManager = DBManager.getInstance();
				newsDbId = dbManager.getDaoSession(1).getNewsDao().insert(n);
				SQLiteDatabase database = dbManager.database;
				if (database != null) {
					database.close();
				}
			}
		} else {
			if (newsDbId > 0) {
				DBManager dbManager = DBManager.getInstance();
				dbManager.getDaoSession(1).getNewsDao().deleteByKey(newsDbId);
				newsDbId = -1;
				SQLiteDatabase database = dbManager.database;
				if (database != null) {
					database.close();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_news_share:
			String t = title;
			if (shareDialog == null) {
				XSShare s = new XSShare();
				shareDialog = s.getOnekeyShare();
			}
			shareDialog.setText(t);
			// Share text is the loaded title, so before a load finishes it is whatever title
			// holds, possibly null.
			if (!TextUtils.isEmpty(null)) {
				shareDialog.setImageUrl(null);
			}
			if (!TextUtils.isEmpty(null)) {
				shareDialog.setTitleUrl(null);
				shareDialog.setSiteUrl(null);
			}
			if (!TextUtils.isEmpty(null)) {
				shareDialog.setPlatform(null);
			}
			shareDialog.show(getActivity());
			break;
		case R.id.newsdetail_short_commentary_ll:
			v.setVisibility(View.GONE);
			break;
		case R.id.news_detail_send_iv:
			// Concatenating with "" turns the Editable into a String.
			String content = "" + replyEditText.getText();
			// Checks are ordered: empty text shakes the box, a missing newsId shows an error, and
			// a missing session sends the user to login.
			if (TextUtils.isEmpty(content)) {
				Animation shake = AnimationUtils.loadAnimation(getActivity()
						.getApplicationContext(), R.anim.shake);
				replyEditText.startAnimation(shake);
			} else if (TextUtils.isEmpty(newsId)) {
				AppManager.getInstance().showToast("ERROR");
			} else {
				sessionId = UserManager
						.getInstance(getActivity().getApplicationContext())
						.getSid();
				if (TextUtils.isEmpty(sessionId)) {
					String m = getString(R.string.toast_prompt_to_login);
					AppManager.getInstance().showToast(m);
					startActivity(new Intent(getActivity(),
							LoginMainActivity.class));
				} else {
					// Posts the common parameters plus sid, content and the article id.
					ArrayMap<String, String> map = new ArrayMap<String, String>(
							6);
					Map<String, String> commonParams = UrlUtils
							.getCommonParams();
					map.putAll(commonParams);
					map.put("sid", sessionId);
					map.put("content", content);
					map.put("id", newsId);
					showProgress(getString(R.string.loading));
					String url = GlobleVar
							.buildUrl("Comment/article_comment_add");
					NetResultUICallback cu = new NetResultUICallback() {

						@Override
						public void onResult(NetResult result) {
							dismissProgress();
							if (result != null) {
								AppManager.getInstance().setSoftInputVisibility(View.GONE,
										replyEditText);
								showToast(result.msg);
								if (result.isSuccess()) {
									// On success the box is emptied, which also restores the
									// comment icon through the text watcher.
									if (replyEditText != null) {
										replyEditText.setText("");// 清空文本
										AppManager.getInstance().setSoftInputVisibility(View.GONE,
												replyEditText);
										replyEditText.clearFocus();
									}
								}
							}
						}
					};
					httpClient.request(url, map, null, cu);
					// The common parameter map is recycled after its entries were copied into map.
					UrlUtils.recycleParams(commonParams);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCallBack(View view, Bundle data) {
		// Only a tap on view_short_commentry_rl is handled: it hides the panel and forwards the
		// event to commentNumListener.
		if (view != null) {
			switch (view.getId()) {
			case R.id.view_short_commentry_rl:
				final View commentView = getView().findViewById(
						R.id.newsdetail_short_commentary_ll);
				commentView.setVisibility(View.GONE);
				if (commentNumListener != null) {
					commentNumListener.onCallBack(view, data);
				}
				break;
			}

		}
	}
}
