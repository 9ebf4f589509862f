/*
 * Shows one story, either a forum post or an answer chapter, in a WebView that runs a bundled HTML
 * page, fills native header views from the same data, and handles the share, comment, reward and
 * author-profile buttons. onCreate reads dataId and type from the arguments, onViewCreated finds
 * the views and wires clicks, and onActivityCreated installs the web clients, loads the asset page
 * and then starts loadStoryData. The page load and the JSON request race each other:
 * onPageFinished pushes any JSON already parsed, and onResult pushes only once pageLoaded is set,
 * so whichever finishes second delivers the data. In both paths the answer JSON is preferred over
 * the forum JSON. Load requests carry requestId so onDestroyView can cancel them.
 */
package com.renlerio.lol.ui.story;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;
import com.google.gson.stream.JsonReader;
import com.lib.basic.http.JSONObjectUICallback;
import com.lib.basic.http.XSHttpClient;
import com.lib.basic.utils.Utils;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.bean.NetResult;
import com.renlerio.lol.bean.XSNote;
import com.renlerio.lol.handler.NoteDataHandler;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.NetResultUICallback;
import com.renlerio.lol.ui.goods.GiftsFragment;
import com.renlerio.lol.ui.listener.CallBackListener;
import com.renlerio.lol.ui.player.UserSpaceActivity;
import com.renlerio.lol.utils.UrlUtils;
import com.renlerio.support.share.XSShare;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StoryDetailWebFragment extends BaseFragment implements
        View.OnClickListener, CallBackListener {

	/**
	 * Set in onAttach and cleared in onDestroyView; the chrome client checks it before re-adding
	 * the JS bridge.
	 */
	Context context;

	final String tag = "StoryDetailWebFragment";

	/**
	 * Evaluates to 1200; onActivityResult reacts only to results carrying this code.
	 */
	final int requestCode = 100 * 12;
	String dataId;

	/**
	 * Compared with R.id.story_chapter to pick the answer-detail endpoint over the forum-detail
	 * endpoint.
	 */
	int type;

	OnekeyShare shareHelper;

	String storyHtml;

	/**
	 * Set in onPageFinished; gates whether onResult may call _initData on the page.
	 */
	boolean pageLoaded;
	/**
	 * Parsed notes feed the native header, the share text and the comment request; answerNote
	 * takes precedence in each of them.
	 */
	XSNote forumNote;
	XSNote answerNote;
	/**
	 * Raw JSON kept alongside the notes so it can be passed unchanged to the page's _initData
	 * function.
	 */
	JSONObject forumJson;
	JSONObject answerJson;
	View commentMenuLayout;
	View fastCommentLayout;
	EditText commentEditText;
	View sendButton;
	StoryDetailView storyDetailView;
	XSHttpClient httpClient;
	/**
	 * Elapsed-realtime string used as a tag on load requests, so onDestroyView cancels them; the
	 * comment post is sent with a null tag instead.
	 */
	String requestId;
	StoryUIHandler uiHandler;

	/**
	 * 加载数据
	 */
	private void loadStoryData() {
		// Chapter branch: the response root may hold both an "answer" and a "forum" object, and
		// each is parsed separately.
		if (type == R.id.story_chapter) {
			String url = UrlUtils.buildSdkUrl("forum_answer_detail/" + dataId + "?");
			Map<String, String> urlParams = UrlUtils.getCommonParams();
			httpClient.request(url, urlParams,
					requestId, new JSONObjectUICallback() {

				@Override
				public final Object parseResponse(String result) {
					return parseJson(result);
				}

				public final JSONObject parseJson(String result) {
					if (!TextUtils.isEmpty(result)) {
						try {
							JSONObject jo = new JSONObject(result);
							// A response without a "root" object throws JSONException, which is
							// caught, and null is returned, so onResult changes nothing.
							JSONObject body = jo.getJSONObject("root");
							NoteDataHandler dataHandler = new NoteDataHandler();
							if (body.has("answer")) {
								answerJson = body.getJSONObject("answer");
								// The note parser reads a streaming JsonReader, so the
								// already-parsed object is serialized back to text to feed it.
								JsonReader jr = new JsonReader(
										new StringReader(answerJson.toString()));
								XSNote note = dataHandler.parseNote(jr,
										null);
								// A failed parse keeps any answerNote from an earlier load, such
								// as the reload after a reward.
								if (note != null) {
									answerNote = note;
								}
								try {
									jr.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							if (body.has("forum")) {
								forumJson = body.getJSONObject("forum");
								JsonReader jr = new JsonReader(
										new StringReader(forumJson.toString()));
								forumNote = dataHandler.parseNote(jr,
										null);
								jr.close();
							}
							// The body is returned even when neither key is present; onResult then
							// only tries the JSON already stored.
							return body;
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					return null;
				}

				@Override
				public final void onResult(JSONObject body) {
					if (body != null) {
						// When the page has not finished yet, onPageFinished delivers the stored
						// JSON later instead.
						if (pageLoaded) {
							if (answerJson != null) {
								String js = "javascript:_initData("
										+ answerJson.toString() + ")";
								storyDetailView.webView.loadUrl(js);
							} else if (forumJson != null) {
								String js = "javascript:_initData("
										+ forumJson.toString() + ")";
								storyDetailView.webView.loadUrl(js);
							} else {
								String msg = "refreshStoryWeb_"
										+ forumJson;
								new StringBuilder(msg);
							}
						}
						// The header binds the answer note but takes its title from the forum note
						// when that title is non-empty.
						if (answerNote != null) {
							uiHandler.bindDetail(storyDetailView, answerNote);
							if (forumNote != null
									&& !TextUtils.isEmpty(forumNote.storyTitle))
								storyDetailView.titleView.setText(forumNote.storyTitle);
						} else if (forumNote != null) {
							uiHandler.bindDetail(storyDetailView, forumNote);
						}
					}
				}
			});
			UrlUtils.recycleParams(urlParams);
		} else {
			// Forum branch: the whole root object is the forum note.
			String url = UrlUtils.buildSdkUrl("forum_detail/" + dataId
                    + "?");
			Map<String, String> urlParams = UrlUtils.getCommonParams();
			httpClient.request(url, urlParams,
					requestId, new JSONObjectUICallback() {

				@Override
				public final Object parseResponse(String result) {
					return parseJson(result);
				}

				public final JSONObject parseJson(String result) {
					if (!TextUtils.isEmpty(result)) {
						try {
							JSONObject jo = new JSONObject(result);
							JSONObject body = jo.getJSONObject("root");
							NoteDataHandler dataHandler = new NoteDataHandler();
							JsonReader jr = new JsonReader(new StringReader(
									body.toString()));
							XSNote note = dataHandler.parseNote(jr,
									null);
							if (note != null) {
								forumNote = note;
							}
							try {
								jr.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
							return body;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					return null;
				}

				@Override
				public final void onResult(JSONObject body) {
					if (body != null) {
						// Unlike the chapter branch, forumJson is assigned here in onResult rather
						// than during parsing.
						forumJson = body;
						if (pageLoaded) {
							if (answerJson != null) {
								String js = "javascript:_initData("
										+ answerJson.toString() + ")";
								storyDetailView.webView.loadUrl(js);
							} else if (forumJson != null) {
								String js = "javascript:_initData("
										+ forumJson.toString() + ")";
								storyDetailView.webView.loadUrl(js);
							} else {
								String msg = "refreshStoryWeb_"
										+ forumJson;
								new StringBuilder(msg);
							}
						}
						if (answerNote != null) {
							uiHandler.bindDetail(storyDetailView, answerNote);
							if (forumNote != null
									&& !TextUtils.isEmpty(forumNote.storyTitle))
								storyDetailView.titleView.setText(forumNote.storyTitle);
						} else if (forumNote != null) {
							uiHandler.bindDetail(storyDetailView, forumNote);
						}
					}
				}
			});
			UrlUtils.recycleParams(urlParams);
		}
	}

	@Override
	public final void onCallBack(View childView, Bundle args) {
		if (childView == null) {
			// A null child view marks a non-view callback; a "reward" value of 1 reloads the
			// story. This local shadows the type field.
			int type = args.getInt("reward");
			if (type == 1) {
				loadStoryData();
			}
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		httpClient = AppManager.getInstance().getHttpClient();
		requestId = "" + SystemClock.elapsedRealtime();
		uiHandler = new StoryUIHandler();
		// Glide requests are tied to this fragment's lifecycle.
		uiHandler.requestManager = Glide.with(this);
		storyDetailView.webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Any JSON that arrived before the page finished is pushed here.
				pageLoaded = true;
				if (pageLoaded) {
					if (answerJson != null) {
						String js = "javascript:_initData(" + answerJson.toString()
								+ ")";
						storyDetailView.webView.loadUrl(js);
					} else if (forumJson != null) {
						String js = "javascript:_initData(" + forumJson.toString()
								+ ")";
						storyDetailView.webView.loadUrl(js);
					} else {
						String msg = "refreshStoryWeb_"
								+ forumJson;
						new StringBuilder(msg);
					}
				}
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView from navigating to any link tapped inside the
				// story page.
				return true;
			}
		});
		storyDetailView.webView.setWebChromeClient(new WebChromeClient() {
			// A single bridge instance is held by the chrome client and registered again when
			// progress reaches 100.
			XSStoryJSInterface jsInterface = new XSStoryJSInterface(context,
					StoryDetailWebFragment.this);
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				// The alert is cancelled, and returning true tells the WebView it was handled, so
				// no dialog appears.
				result.cancel();
				return true;
			}
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				String mgs = "onProgressChanged_" + newProgress + "%";
				new StringBuilder(mgs);
				// The interface, already added before the load, is added again at 100% progress,
				// only while the fragment still holds a context.
				if (newProgress == 100) {
					if (context != null)
						view.addJavascriptInterface(jsInterface,
								XSStoryJSInterface.JS_INTERFACE_NAME);
				}
			}
		});
		// Needs context from onAttach. An empty read skips the page load, pageLoaded stays false,
		// and only the native views get bound.
		storyHtml = Utils.readAssetFile("story_detail.html",
				context.getApplicationContext());

		if (!TextUtils.isEmpty(storyHtml)) {
			// Added before the page loads, so the page sees the bridge.
			storyDetailView.webView.addJavascriptInterface(new XSStoryJSInterface(context, this),
					XSStoryJSInterface.JS_INTERFACE_NAME);
			// The asset base URL lets relative references in the HTML resolve against the app's
			// assets folder.
			storyDetailView.webView.loadDataWithBaseURL("file:///android_asset/",
					storyHtml, "text/html", "utf-8", "");
		}
		storyDetailView.userIcon.setOnClickListener(this);
		// Called after the clients are installed, so a fast response still meets the
		// onPageFinished handling.
		loadStoryData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == this.requestCode) {
			if (resultCode == Activity.RESULT_OK) {
			    AppManager.getInstance().showToast("Success");
			} else {
                AppManager.getInstance().showToast("Cancel or Fail");
			}
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.view_story_detail_user_ico_iv: {
				if (forumNote != null) {
					Intent intent = new Intent(getActivity(),
							UserSpaceActivity.class);
					intent.putExtra("type", 10);
					intent.putExtra("uid", forumNote.userUid + "");
					startActivity(intent);
				}
				break;
			}
			case R.id.story_detail_share_imagebtn: {
				// Created lazily on the first share and reused after that.
				if (shareHelper == null) {
					shareHelper = new XSShare().getOnekeyShare();
				}
				String title = "";
				String content = "";
				String imgUrl = "";
				// Without either note, an empty title and empty text are shared.
				if (answerNote != null) {
					title = answerNote.storyTitle;
					content = answerNote.content;
					List<String> smallPicsUrl = answerNote
							.getSmallPicsUrlList();
					if (smallPicsUrl != null && !smallPicsUrl.isEmpty()) {
						imgUrl = smallPicsUrl.get(0);
					}
				} else if (forumNote != null) {
					title = forumNote.storyTitle;
					content = forumNote.content;
					List<String> smallPicsUrl = forumNote.getSmallPicsUrlList();
					if (smallPicsUrl != null && !smallPicsUrl.isEmpty()) {
						imgUrl = smallPicsUrl.get(0);
					}
				}
				shareHelper.setText(content);
				shareHelper.setTitle(title);
				// An image is set only when the note has at least one small picture; the first one
				// is used.
				if (!TextUtils.isEmpty(imgUrl))
					shareHelper.setImageUrl(imgUrl);
				shareHelper.show(getActivity());
				break;
			}
			case R.id.story_detail_comment_et: {
				commentMenuLayout.setVisibility(View.GONE);
				// Replaces the comment menu bar with the fast-comment input bar.
				fastCommentLayout.setVisibility(View.VISIBLE);
				commentEditText.setFocusable(true);
				commentEditText.performClick();
				int scrollY = storyDetailView.webView.getContentHeight();
				if (Build.VERSION.SDK_INT >= 11) {
					float scaleX = 1.0f;
					float scaleY = 1.0f;
					{
						scaleX = storyDetailView.webView.getScaleX();
						scaleY = storyDetailView.webView.getScaleY();
					}
					new StringBuilder("logWebView_").append(scrollY).append("_")
							.append(scaleX).append("_").append(scaleY);
				}
				break;
			}
			case R.id.view_fast_comment_send_imgbtn: {
				final String content = "" + commentEditText.getText();
				// Empty input shakes the field, and no request is sent.
				if (TextUtils.isEmpty(content)) {
					commentEditText.startAnimation(AnimationUtils.loadAnimation(
							context, R.anim.shake));
				} else {
					String token = UserManager.getInstance(context
							.getApplicationContext()).getSid();
					// Without a session id the user is sent through the login check instead of
					// posting.
					if (TextUtils.isEmpty(token)) {
						UserManager.getInstance(context).checkLogin(
								getActivity());
					} else {
						// Sending is disabled and the text moves into the hint while the request
						// is in flight.
						sendButton.setEnabled(false);
						commentEditText.setText("");
						String hint = getString(R.string.sending) + content;
						commentEditText.setHint(hint);
						String url = "";
						Map<String, String> urlParams = UrlUtils.getCommonParams();
						if (forumNote != null) {
							url = UrlUtils.buildSdkUrl("comment");
							urlParams.put("fid", forumNote.noteId + "");
						}
						// When both notes exist, the answer endpoint wins, but "fid" stays in the
						// params too. For example, a chapter posts to forum_add_comment with both
						// replyid and fid.
						if (answerNote != null) {
							url = UrlUtils.buildSdkUrl("forum_add_comment");
							urlParams.put("replyid", answerNote.storyChapterCommentId);
						}
						urlParams.put("content", content);
						// A null tag means onDestroyView does not cancel this request; the getView
						// check below covers late results.
						httpClient.request(url, urlParams, null, new NetResultUICallback() {
							@Override
							public final void onResult(NetResult msg) {
								// Results that arrive after the view is gone are ignored.
								if (getView() != null) {
									if (msg != null)
										showToast(msg.msg + "");
									sendButton.setEnabled(true);
									commentEditText.setHint(R.string.comment_hint_add);
									if (msg != null && msg.isSuccess()) {
										commentEditText.clearFocus();
										AppManager.getInstance().setSoftInputVisibility(View.GONE, commentEditText);
									} else {
										// On failure, the typed text is put back so the user can
										// resend it.
										commentEditText.setText(content);
									}
								}
							}
						});
						UrlUtils.recycleParams(urlParams);
					}
				}
				break;
			}
			case R.id.story_detail_reward_imagebtn: {
				// An existing gift dialog is reused when one is already attached under the tag.
				Fragment fragment = getChildFragmentManager().findFragmentByTag("gift_fragment");
				GiftsFragment giftsFragment;
				if (fragment != null && fragment instanceof GiftsFragment) {
					giftsFragment = (GiftsFragment) fragment;
				} else {
					giftsFragment = new GiftsFragment();
				}
				giftsFragment.show(getChildFragmentManager(), "gift_fragment");
				break;
			}
			default:
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Without arguments, dataId stays null and type stays 0, so the forum endpoint is
		// requested with "null" as the id.
		if (bundle != null) {
			dataId = bundle.getString("dataId");
			type = bundle.getInt("type");
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_story_detail_webview,
				container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		this.context = null;
		// Cancels only the load requests tagged with requestId.
		httpClient.cancel(requestId);
		commentEditText.clearFocus();
	}

	@Override
	public void onStop() {
		super.onStop();
		commentEditText.clearFocus();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		commentEditText = (EditText) view
				.findViewById(R.id.view_fast_comment_edittext);
		storyDetailView = (StoryDetailView) view
				.findViewById(R.id.view_story_detail);
		fastCommentLayout = view.findViewById(R.id.view_fast_comment_ll);
		commentMenuLayout = view.findViewById(R.id.story_detail_comment_menu_ll);
		// Hidden until the comment button swaps it in.
		fastCommentLayout.setVisibility(View.GONE);
		View commentButton = view.findViewById(R.id.story_detail_comment_et);
		commentButton.setOnClickListener(this);
		sendButton = view.findViewById(R.id.view_fast_comment_send_imgbtn);
		sendButton.setOnClickListener(this);
		view.findViewById(R.id.story_detail_share_imagebtn).setOnClickListener(
				this);
		view.findViewById(R.id.story_detail_collect_imagebtn)
				.setOnClickListener(this);
		view.findViewById(R.id.story_detail_reward_imagebtn).setOnClickListener(
				this);
	}
}
