/*
 * Shows one forum note at the top of a ListView with its comments below, and lets the user vote on
 * the note, comment or reply, and act on the author or on a commenter through list menus. onCreate
 * reads "fid" from the intent, builds the two list headers and the adapter, then calls onRefresh,
 * which fetches the note and the first comment page. Scrolling to the bottom raises page and calls
 * loadComments(false). Several request paths share the params map, page, pageSize, loading and
 * likeStatus. A draft comment is kept in preferences under fid + "_detail" across logins and
 * restarts.
 */
package com.renlerio.lol.ui.xiu;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.stream.JsonReader;
import com.lib.basic.base.BaseOkHttpCallBack;
import com.lib.basic.http.CancelRunnable;
import com.lib.basic.utils.Utils;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.base.BaseDialog;
import com.renlerio.lol.base.LOLUtils;
import com.renlerio.lol.bean.NetResult;
import com.renlerio.lol.bean.User;
import com.renlerio.lol.bean.XSNote;
import com.renlerio.lol.bean.XSNoteParser;
import com.renlerio.lol.db.SQLManager;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.request.NetResultCalback;
import com.renlerio.lol.ui.common.BitmapUtils;
import com.renlerio.lol.ui.common.GlobleVar;
import com.renlerio.lol.ui.database.XiuMesg;
import com.renlerio.lol.ui.database.XiuMsgDao.Properties;
import com.renlerio.lol.ui.global.PhotosActivity;
import com.renlerio.lol.ui.global.PostActivity;
import com.renlerio.lol.ui.listener.OnViewListener;
import com.renlerio.lol.ui.more.LoginMainActivity;
import com.renlerio.lol.ui.player.ChatActivity;
import com.renlerio.lol.ui.player.UserSpaceActivity;
import com.renlerio.lol.utils.AppUtils;
import com.renlerio.support.share.XSShare;
import com.renlerio.support.view.FightInfoView.FightViewClickListener;
import com.renlerio.support.view.NoteViewSuper;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for pull-to-refresh, list scrolling, comment clicks, clicks
 * inside the note header view and fight-card buttons, so every callback reads and writes the same
 * fields.
 */
@Deprecated
public class XiuDetailsActivity extends BaseActivity implements
		OnRefreshListener, OnScrollListener, OnItemClickListener,
		OnViewListener, FightViewClickListener {

	/**
	 * loginPrompt is read from resources in onCreate. sessionId is refreshed from UserManager in
	 * onStart, onResume and sendDing, and an empty value makes menu actions ask for login.
	 */
	String loginPrompt, sessionId;
	/**
	 * Replaced in onCreate by localized strings. The switch in the comment dialog relies on this
	 * order, so an entry can't move without changing its case number.
	 */
	private String[] commentMenu = { "回复此评论", "发短消息", "加好友", "访问Ta的空间",
			"查Ta战斗力", "禁言", "举报", "删除此评论", "取消" };
	/**
	 * Also replaced in onCreate. The note dialog treats the last index as cancel and maps
	 * positions 0 to 6 to the actions in this order.
	 */
	String[] noteMenu = { "加好友", "访问Ta的空间", "发送短消息", "举报", "删帖", "复制",
			"分享", "取消" };
	XiuDetailsAdapter adapter;
	BaseDialog dialog;
	ListView listView;
	OkHttpClient httpClient;

	RelativeLayout fastReviewLayout;
	ImageView sendButton;
	EditText commentEdit;
	NoteViewSuper noteView;
	View emptyView;
	SwipeRefreshLayout refreshLayout;
	Context context;

	/**
	 * page is 1-based. onRefresh resets it to 1 and onScrollStateChanged increments it. pageSize
	 * stays 0 until a comment response carries "pagesize".
	 */
	int pageSize, page = 1;
	XSNote note;

	String replyId, fid;
	private String userId;
	private XiuMesg xiuMesg;
	/**
	 * Shared by addFriend, note deletion, comment shut and delete, and the comment post. Each
	 * clears it and fills it completely before building its URL or body.
	 */
	ArrayMap<String, String> params = new ArrayMap<String, String>();
	UserManager userM;
	OnekeyShare shareHelper;
	long lastRefreshTime;
	/**
	 * 1 for a like, -1 for a dislike, 0 when no vote is waiting to be sent.
	 */
	int likeStatus = 0;
	/**
	 * firstLoad lets only the first comment load show the progress dialog. onScroll sets atBottom.
	 * loading blocks a second page request while one is in flight.
	 */
	boolean firstLoad = true, atBottom = false, loading = false;
	/**
	 * onCreate appends elapsedRealtime to make it unique per instance. It tags the comment post,
	 * delete, shut, note delete and friend requests.
	 */
	String tag11 = "XiuDetailActivity";

	/**
	 * Fetches one page of comments for fid. refresh=true keeps page as set by onRefresh.
	 * refresh=false may recompute page from what the adapter already holds. Page 1 replaces the
	 * adapter's items and later pages append. Every path ends with the spinner stopped and loading
	 * cleared.
	 */
	private void loadComments(final boolean refresh) {
		long now = SystemClock.uptimeMillis();
		// Requests are throttled to one per 1000 ms. lastRefreshTime is set only when a response
		// arrives, and both points read SystemClock.uptimeMillis, so they must stay on the same
		// clock.
		if (lastRefreshTime <= 0
				|| (lastRefreshTime > 0 && (now - lastRefreshTime) >= 1000)) {
			// Without a note id there is nothing to ask for, but the refresh spinner and loading
			// flag still have to be reset.
			if (TextUtils.isEmpty(fid)) {
				refreshLayout.setRefreshing(false);
				loading = false;
				return;
			}
			int page;
			// On a paging load, once the server has reported a page size above 5, the increment
			// from onScrollStateChanged is overridden by a page computed from the adapter's item
			// count and pageSize through Utils.calcPage.
			if (!refresh && adapter != null) {
				// 非刷新模式
				if (pageSize > 5) {
					this.page = Utils.calcPage(adapter.getCount(), pageSize);
				}
			}
			page = this.page;
			// For example, with fid "42" and page 3 the path is forum_comments/42?page=3.
			String url = GlobleVar.buildUrl("forum_comments/" + fid + "?page="
					+ page, null);
			if (firstLoad) {
				showProgress(getResources()
						.getString(R.string.loading));
				firstLoad = false;
			}
			// The inherited tag lets onStop cancel this call through CancelRunnable.
			Request rs = new Request.Builder().url(url).tag(tag).build();
			httpClient.newCall(rs).enqueue(
					new BaseOkHttpCallBack<Object>() {

						@Override
						public Object parseResponse(Response response) {
							LinkedList<JSONObject> result = null;
							if (response != null && response.isSuccessful()) {
								JSONObject root;
								try {
									JSONObject js = new JSONObject(response
											.body().string());
									root = js.getJSONObject("root");
									JSONArray locs = root
											.getJSONArray("comments");
									if (root.has("pagesize")) {
										pageSize = root.getInt("pagesize");
									}
									int size = locs.length();
									result = new LinkedList<JSONObject>();
									for (int i = 0; i < size; i++) {
										result.add(locs.getJSONObject(i));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							return result;
						}

						@Override
						public void onResult(Object result) {
							// Set even when result is null, so a failed load also starts the 1000
							// ms throttle window.
							lastRefreshTime = SystemClock
									.uptimeMillis();
							refreshLayout.setRefreshing(false);
							loading = false;
							dismissProgress();
							if (result != null
									&& result instanceof LinkedList<?>) {
								@SuppressWarnings("unchecked")
								LinkedList<JSONObject> comments = (LinkedList<JSONObject>) result;
								boolean remove;
								// Trimming applies only to pages after the first and only when the
								// server's page size is known and above 5.
								if (XiuDetailsActivity.this.page != 1
										&& pageSize > 5) {
									remove = true;
								} else {
									remove = false;
								}
								if (remove) {
									// 如果是分页加载模式，先移除旧数据
									// 旧数据一般不满一页
									int count = adapter.items
											.size();
									// skip is the count rounded down to whole pages. With 23 items
									// and pageSize 10, skip is 20 and items 20 to 22 are removed.
									// The re-fetched page then replaces that partial tail instead
									// of duplicating it.
									int skip = (count / pageSize) * pageSize;
									if (skip < count) {
										// The sublist is a view backed by adapter.items, so it is
										// copied before removeAll modifies that same list.
										List<Object> removeList = new ArrayList<Object>(
												adapter.items
														.subList(
																skip,
																count));
										adapter.items
												.removeAll(removeList);
										removeList.clear();
									}
								}
								// A first page resets the adapter's lastPosition and replaces
								// every item. Any other page appends.
								if (XiuDetailsActivity.this.page == 1) {
									// 刷新模式 先清空
									adapter.lastPosition = 0;
									adapter.setItems(comments);
								} else {
									adapter.addItems(comments);
								}
							}
							// The empty-comment header goes once there is at least one comment.
							// Otherwise the input box takes focus and shakes to invite a first
							// comment.
							if (adapter != null && adapter.items.size() > 0) {
								listView.removeHeaderView(emptyView);
							} else {
								commentEdit.requestFocus();
								commentEdit.startAnimation(AnimationUtils
										.loadAnimation(getApplicationContext(),
												R.anim.shake));
							}
						}
					});
		} else {
			// A throttled call still has to clear the spinner and the loading flag. Otherwise
			// onScrollStateChanged would never start another page. The page it advanced is
			// restored, since nothing was loaded.
			if (!refresh) {
				this.page--;
			}
			refreshLayout.setRefreshing(false);
			loading = false;
		}
	}

	/**
	 * Writes the note's current fields, built by XSNoteParser.toValues, into the note_table row
	 * whose id equals noteId, then closes the database. It shares its lock with sendDing.
	 */
	private synchronized void saveNoteToDb() {
		if (note != null) {
			SQLManager sqlM = AppManager.getInstance().getSQLManager(
					"lol_sd");
			ContentValues values = new XSNoteParser().toValues(note, null);
			sqlM.update("note_table", values, "id=" + note.noteId, null);
			sqlM.close();
		}
	}

	/** 显示分享对话框 */
	final void showShareDialog() {
		// Does nothing until the note has loaded. The share helper is built once and reused, and
		// its text is reset to the note content before each show.
		if (note != null) {
			if (shareHelper == null) {
				shareHelper = new XSShare().getOnekeyShare();
			}
			shareHelper.setText(note.content);
			// 显示对话框
			shareHelper.show(this);
		}
	}

	/**
	 * Checks the field likeStatus, not the argument, so the neutral state 0 is never posted.
	 * A vote is posted once; likeStatus is then 0, so onPause posts it no more.
	 */
	private synchronized void sendDing(int status) {
		// 必须大于或者小于0 才发送 即只发送赞或踩事件
		// 不发送默认状态0
		if (likeStatus != 0) {
			// The form body carries sid only when logged in, plus code, the vote as t, the note id
			// and appinfo. The response is ignored.
			sessionId = userM.getSid();
			ArrayMap<String, String> params = new ArrayMap<String, String>(6);
			if (!TextUtils.isEmpty(sessionId)) {
				params.put("sid", sessionId);
			}
			params.put("code", GlobleVar.getCode(getApplicationContext()));
			params.put("t", String.valueOf(status));
			params.put("id", note.noteId + "");
			params.put("appinfo", AppManager.getInstance().getAppInfo());
			// The URL holds no query parameters; everything travels in the POST body.
			String url = GlobleVar.buildUrl("forum_ding?",
					Collections.EMPTY_MAP);
			RequestBody body = RequestBody.create(
					MediaType
							.parse("application/x-www-form-urlencoded; charset=utf-8"),
					AppUtils.buildQueryString(params));
			Request rs = new Request.Builder().url(url).post(body).build();
			httpClient.newCall(rs).enqueue(new BaseOkHttpCallBack<Object>() {

				@Override
				public Object parseResponse(Response response) {
					return null;
				}

				@Override
				public void onResult(Object result) {

				}

			});
			// Sent once: a later pause sends nothing until the user votes again.
			likeStatus = 0;
		}
	}

	/**
	 * Handles taps on parts of the note header. Cases that set it open an activity at the end. The
	 * vote, share, game-power and VIP cases act in place. Nothing happens before the note has
	 * loaded.
	 */
	@Override
	public final void onViewClick(View view, int position, Bundle bundle) {
		if (note != null) {
			Intent it = null;
			switch (view.getId()) {
			case R.id.view_xsnote_user_icon_iv:
				it = new Intent(context, UserSpaceActivity.class);
				it.putExtra("uid", String.valueOf(note.userUid));
				it.putExtra("type", 10);
				break;
			case R.id.view_xsnote_gameinfo_fl:
				AppManager.getInstance();
				AppManager.showGamePower(context, note.gameServerIndex,
						note.gameNickName);
				break;
			case R.id.view_xsnote_time_and_city_tv:
				if (!GlobleVar.isVip) {
					// 如果不是vip
					LOLUtils.getInstance().showVipDialog(context, "可以查看城市");
				}
				break;
			case R.id.view_id_0:// 图片按钮
				if (note != null) {
					List<String> pics = note.getBigPicsUrlList();
					if (pics != null && !pics.isEmpty()) {
						String[] pics2 = new String[pics.size()];
						it = new Intent(context, PhotosActivity.class);
						it.putExtra("highUrlArray", pics.toArray(pics2));
						it.putExtra("noteId", note.noteId + "");
					}
				}
				break;
			case R.id.image_text_button_imagebtn:
				if (note != null) {
					it = new Intent(context, UserAboutActivity.class);
					it.putExtra("type", 0);
					it.putExtra("noteid", note.noteId);
				}
				break;
			case R.id.xsnote_viewsuper_root:
				if (note != null) {
					it = new Intent(context, XiuDetailsActivity.class);
					it.putExtra("fid", note.noteId + "");
				}
				break;
			// A dislike is applied only when the view isn't already checked. The note's counts
			// change by -1, the header is redrawn, the row is saved, and the vote is sent at once.
			case R.id.view_xsnote_keng_ctv:
				AppManager.getInstance().animateView(view, 200);
				if (!((CheckedTextView) view).isChecked()) {
					note.changeLikeInfo(-1);
					likeStatus = -1;
					noteView.setNote(note, -1);
					saveNoteToDb();
					sendDing(likeStatus);
				}
				break;
			case R.id.view_xsnote_collect_iv:
				// 分享按钮
				if (note != null) {
					showShareDialog();
				}
				break;
			// The "more" button lists everyone who liked the note. A tapped avatar carries its
			// index into likeUserList as a view tag, and that index is bounds-checked before the
			// user is read.
			case R.id.view_xsnote_like_people_more_imgbtn:
			case R.id.like_user_ico_round_iv:
				if (view.getId() == R.id.view_xsnote_like_people_more_imgbtn) {
					// 显示更多顶人
					if (note != null) {
						it = new Intent(context, UserAboutActivity.class);
						it.putExtra("type", 0);
						it.putExtra("noteid", note.noteId);
					}
				} else {
					// 顶人头像
					Object tag = view.getTag(R.id.view_tag);
					if (tag != null && tag instanceof Integer) {
						int index = (Integer) tag;
						if (note != null && note.likeUserList != null
								&& index < note.likeUserList.size()) {
							User user = note.likeUserList.get(index);
							it = new Intent(context, UserSpaceActivity.class);
							it.putExtra("uid", String.valueOf(user.uid));
							it.putExtra("type", 10);
						}
						tag = null;
					}
				}
				break;
			// Same steps as the dislike case, with +1.
			case R.id.view_xsnote_shuang_ctv:
				// 顶
				AppManager.getInstance().animateView(view, 200);
				if (!((CheckedTextView) view).isChecked()) {
					note.changeLikeInfo(1);
					likeStatus = 1;
					noteView.setNote(note, -1);
					saveNoteToDb();
					sendDing(likeStatus);
				}
				break;
			}
			if (it != null) {
				startActivity(it);
			}
		}
	}

	@Override
	public final void onFightViewClick(View view, JSONObject object) {
		switch (view.getId()) {
		case R.id.view_fight_apply_btn:
			// 报名
			Intent it = new Intent(this, ApplyActivity.class);
			it.putExtra("fightId", object.optString("id"));
			startActivity(it);
			break;
		case R.id.view_fight_complaint_btn:
			// 申诉
			it = new Intent(this, PostActivity.class);
			it.putExtra("type", "TS");
			it.putExtra("complainType", "fighter");
			it.putExtra("postId", object.optString("id"));
			startActivity(it);
			break;
		}
	}

	@Override
	protected final void checkOtherClick(View v) {
		super.checkOtherClick(v);
		switch (v.getId()) {
		case R.id.xsnote_viewsuper_root:
			dialog = new BaseDialog(this);
			dialog.setListContent(new ArrayAdapter<String>(this,
					R.layout.alert_dialog_item_layout, noteMenu),
					new OnItemClickListener() {

						@TargetApi(Build.VERSION_CODES.HONEYCOMB)
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int pos, long id) {
							dialog.dismiss();
							// The dialog is dismissed first, so every choice, cancel included,
							// closes it.
							if (pos == noteMenu.length - 1) {
								// 取消事件
								return;
							}
							String category;
							Intent it = null;
							// Positions follow noteMenu: 0 add friend, 1 visit space, 2 message, 3
							// report, 4 delete, 5 copy, 6 share. Cases 0 to 4 need a session;
							// without one they show the login prompt and open LoginMainActivity.
							switch (pos) {
							case 5:
								// Uses the older android.text ClipboardManager, and "clipboard" is
								// the system service name for it.
								ClipboardManager cm = (ClipboardManager) getSystemService("clipboard");
								cm.setText(note.content);
								Toast.makeText(XiuDetailsActivity.this, "已复制到剪贴板",
										Toast.LENGTH_SHORT).show();
								break;
							case 6:
								showShareDialog();
								break;
							case 0:
								if (TextUtils.isEmpty(sessionId)) {
									showLongToast(loginPrompt);
									it = new Intent(context,
											LoginMainActivity.class);
								} else {
									addFriend(note.userUid + "");
								}
								break;
							case 1:
								if (TextUtils.isEmpty(sessionId)) {
									showLongToast(loginPrompt);
									it = new Intent(context,
											LoginMainActivity.class);
								} else {
									// 访问Ta的空间
									it = new Intent(context,
											UserSpaceActivity.class);
									it.putExtra("uid", note.userUid + "");
									it.putExtra("type", 10);
								}
								break;
							case 2:
								// 发送短消息
								if (TextUtils.isEmpty(sessionId)) {
									showLongToast(loginPrompt);
									it = new Intent(context,
											LoginMainActivity.class);
								} else {
									it = new Intent(context, ChatActivity.class);
									it.putExtra("uid", note.userUid + "");
									it.putExtra("username", note.userName + "");
								}
								break;
							case 3:
								// 举报
								if (TextUtils.isEmpty(sessionId)) {
									showLongToast(loginPrompt);
									it = new Intent(context,
											LoginMainActivity.class);
								} else {
									dialog.dismiss();
									it = new Intent(XiuDetailsActivity.this,
											com.renlerio.lol.ui.post.PostActivity.class);
									it.putExtra("TAG", true);
									// A report takes a screenshot of this screen and passes its
									// path as "photo" to the post screen opened in report mode.
									String path = BitmapUtils
											.saveScreenshot(XiuDetailsActivity.this);
									it.putExtra("photo", path);
								}
								break;
							case 4:
								// 删帖
								if (TextUtils.isEmpty(sessionId)) {
									showLongToast(loginPrompt);
									it = new Intent(context,
											LoginMainActivity.class);
								} else {
									// Deleting needs VIP status and a stored uid as well as a
									// session. It calls forum_delete with sid and fid, and a
									// statue of 1 closes this screen.
									if (!GlobleVar.isVip) {
										// 如果不是vip
										LOLUtils.getInstance().showVipDialog(
												XiuDetailsActivity.this,
												"可以删除主题");
										return;
									}
									if (TextUtils.isEmpty(UserManager
											.getInstance(context).getUid())) {
										showToast(loginPrompt);
										return;
									} else {
										category = "forum_delete?";
									}
									params.clear();
									params.put("sid", sessionId);
									params.put("fid", note.noteId + "");
									String url = GlobleVar.buildUrl(
											category, params);
									Request request = new Request.Builder()
											.url(url).tag(tag11).build();
									httpClient.newCall(request).enqueue(
											new NetResultCalback() {

												@Override
												public void onResult(Object result) {
													NetResult netResult = (NetResult) result;
													if (netResult != null) {
														showToast(netResult.msg);
														if (netResult.statue == 1) {
															XiuDetailsActivity.this
																	.finish();
														}
													} else {
														showToast("error");
													}
												}
											});

								}
								break;
							}
							if (it != null) {
								startActivity(it);
							}
						}
					});
			dialog.show();
			break;
		case R.id.btn_add_comment:
			commentEdit.setVisibility(View.VISIBLE);
			sendButton.setVisibility(View.VISIBLE);
			break;
		case R.id.view_fast_review_send_iv:
			// 发送快速评论
			String commContent = commentEdit.getText() + "";
			if (TextUtils.isEmpty(sessionId)) {
				showToast("请登录后评论");
				// 保存快速评论框的数据
				AppManager
						.getInstance()
						.getPreferences()
						.edit()
						.putString(fid + "_detail", commContent)
						.commit();
				userM.checkLogin(XiuDetailsActivity.this);
			} else if (TextUtils.isEmpty(commContent)) {
				showToast("请输入评论内容");
				commentEdit.startAnimation(AnimationUtils.loadAnimation(
						getApplicationContext(), R.anim.shake));
			} else {
				Request rs;
				// The send button stays disabled until the response arrives, which blocks a double
				// post.
				sendButton.setEnabled(false);
				showProgress(getResources().getString(R.string.loading));
				params.clear();
				params.put("sid", sessionId);
				params.put("code", GlobleVar.getCode(context));
				params.put("content", commContent);
				String url;
				// When replyId has been set from the comment menu, the reply goes to
				// forum_add_comment with replyid and the note's fid. Otherwise a top-level
				// comment goes to comment with the note's fid.
				if (!TextUtils.isEmpty(replyId)) {
					params.put("replyid", replyId);
					params.put("fid", fid);
					url = GlobleVar.buildUrl("forum_add_comment?",
							Collections.EMPTY_MAP);
				} else {
					url = GlobleVar.buildUrl("comment?",
							Collections.EMPTY_MAP);
					params.put("fid", fid);
				}
				RequestBody body = RequestBody
						.create(MediaType
								.parse("application/x-www-form-urlencoded; charset=utf-8"),
								AppUtils.buildQueryString(params));
				rs = new Request.Builder().url(url).post(body).tag(tag11)
						.build();
				httpClient.newCall(rs).enqueue(
						new BaseOkHttpCallBack<JSONObject>() {

							@Override
							public JSONObject parseResponse(Response response) {
								if (response != null && response.isSuccessful()) {
									try {
										JSONObject js = new JSONObject(response
												.body().string());
										return js.optJSONObject("root");
									} catch (IOException e) {
										e.printStackTrace();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								return null;
							}

							@Override
							public void onResult(JSONObject object) {
								dismissProgress();
								sendButton.setEnabled(true);
								if (object != null) {
									String status = object.optString("status");
									if (TextUtils.equals("success", status)) {
										// 评论成功才查看第一页
										if (page <= 1) {
											loadComments(true);
										}
										// 评论成功, the next comment is a plain one again
										replyId = null;
										// 清空已保存的输入框数据
										AppManager
												.getInstance()
												.getPreferences()
												.edit()
												.putString(fid + "_detail",
														null).commit();
										// 清空输入框
										commentEdit.setText("");
										// 清除焦点
										commentEdit.clearFocus();
										commentEdit
												.setHint(getString(R.string.give_comment_like));
										// 隐藏输入法
										AppManager.getInstance().setSoftInputVisibility(
												View.GONE,
												commentEdit);
									}
									// The server's msg is shown for any parsed response, success
									// or not.
									String prompt = object.optString("msg");
									showToast(prompt);
								} else {
									showToast("error");
								}
							}
						});
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initContentLayout(R.layout.activity_note_detail, true);
		// 设置导航图标
		setTitleBarButtons("back", getString(R.string.xxs), null);

		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.note_detail_swipe_refreshlayout);
		listView = (ListView) findViewById(R.id.note_detail_listview);
		// 设置刷新控件的颜色
		refreshLayout
				.setProgressBackgroundColorSchemeResource(R.color.xiu_text_color_blue);
		// The spinner cycles through three ARGB colors.
		refreshLayout.setColorSchemeColors(0xFF00ff00, 0xFFff0000, 0xffffffff);
		refreshLayout.setOnRefreshListener(this);

		listView.setDividerHeight(0);
		listView.setOnItemClickListener(this);
		/* 快速评论控件初始化 */
		context = this;
		fastReviewLayout = (RelativeLayout) findViewById(R.id.note_detail_fast_review_rl);
		tag11 += SystemClock.elapsedRealtime();
		/* 快速评论控件初始化 结束 */
		noteView = new NoteViewSuper(this);
		noteView.viewMode = 1;
		noteView.setBackgroundResource(R.drawable.list_item_bg_xiu);
		noteView.setOnClickListener(this);
		noteView.viewListener = this;

		AppManager.getInstance().initScreenSize();
		int px_2 = getResources().getDimensionPixelSize(R.dimen.pitch2);
		// The width passed is the screen width less eight times pitch2, and the second argument is
		// 72 times pitch2. With pitch2 = 4 px on a 1080 px screen these are 1048 and 288.
		int picSize = Utils.calcSize(AppManager.getInstance().screenWidth - px_2 * 4 * 2, px_2 * 72);
		noteView.picSize = picSize;
		// Both headers are added before setAdapter, which older platform versions require. The
		// note view is first, and emptyView sits below it until comments arrive.
		listView.addHeaderView(noteView);
		emptyView = LayoutInflater.from(XiuDetailsActivity.this).inflate(
				R.layout.view_comment_empty_toast, listView, false);
		listView.addHeaderView(emptyView);

		Intent it = getIntent();
		// 取出主题对象json字符串 可能没有
		String data = it.getStringExtra("data");
		// 取出主题对象id 可能没有
		fid = it.getStringExtra("fid");
		userM = UserManager.getInstance(this);
		// Reads any locally stored message row for this note id and hands the first match to the
		// adapter. The inherited database is closed right after the read.
		List<XiuMesg> xiues = getSession(this)
				.getXiuDao().queryBuilder()
				.where(Properties.MsgId.eq(fid)).list();
		if (!xiues.isEmpty()) {
			xiuMesg = xiues.get(0);
		}
		database.close();
		adapter = new XiuDetailsAdapter(this);
		adapter.userId = userM.getUid();
		if (xiuMesg != null) {
			adapter.xiuMesg = xiuMesg;
		}
		listView.setAdapter(adapter);
		String hintTxt = getResources().getString(R.string.give_comment_like);
		// 快速评论控件初始化
		commentEdit = (EditText) findViewById(R.id.view_fast_review_et);
		sendButton = (ImageView) findViewById(R.id.view_fast_review_send_iv);
		sendButton.setOnClickListener(this);
		commentEdit.setHint(hintTxt);

		// The comment icon is shown only while the box is empty.
		commentEdit.addTextChangedListener(new TextWatcher() {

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
				if (s.length() == 0) {
					commentEdit.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.ic_comment_gray, 0, 0, 0);
				} else {
					commentEdit
							.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
									0);
				}
			}
		});

		/************* 结束 *********************************/
		loginPrompt = getResources().getString(R.string.toast_prompt_to_login);
		httpClient = AppManager.getInstance().getOkHttpClient();

		// 默认加载数据
		onRefresh();
		listView.setOnScrollListener(this);

		// These arrays must keep the same order as the switch positions in the two dialog
		// handlers.
		noteMenu = new String[] { getString(R.string.add_friend),
				getString(R.string.visite_space),
				getString(R.string.send_message), getString(R.string.report),
				getString(R.string.delete_note), getString(R.string.copy),
				getString(R.string.share), getString(R.string.cancel) };
		commentMenu = new String[] { getString(R.string.reply_comment),
				getString(R.string.send_message),
				getString(R.string.add_friend), getString(R.string.visite_space),
				getString(R.string.play), getString(R.string.gag),
				getString(R.string.report),
				getString(R.string.delete_commentary),
				getString(R.string.cancel) };
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		String content = commentEdit.getText() + "";
		if (!TextUtils.isEmpty(content)) {
			AppManager.getInstance().getPreferences().edit()
					.putString(fid + "_detail", content).commit();
		}
		if (imageLoader != null) {
			imageLoader.clearMemoryCache();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		Object data = parent.getItemAtPosition(pos);
		if (data != null && data instanceof JSONObject) {
			final JSONObject object = (JSONObject) data;
			if (object == null) {
				showToast("数据异常！请稍后再试");
				return;
			}
			final int commentId = object.optInt("id");
			dialog = new BaseDialog(this);
			dialog.setListContent(new ArrayAdapter<String>(this,
					R.layout.alert_dialog_item_layout, commentMenu),
					new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int pos, long id) {
							Intent it = null;
							// Positions follow commentMenu: 0 reply, 1 message, 2 add friend, 3
							// visit space, 4 game power, 5 shut, 6 report, 7 delete, and 8 cancel,
							// which has no case and only dismisses.
							switch (pos) {
							case 0:
								if (TextUtils.isEmpty(sessionId)) {
									showLongToast(loginPrompt);
									return;
								} else {
									// The reply target is held in replyId until a comment posts
									// successfully. The hint shows whom the reply is for.
									replyId = commentId + "";
									commentEdit.setHint("@"
											+ object.optString("username"));
								}
								break;
							case 1:
								// 发短消息
								if (TextUtils.isEmpty(sessionId)) {
									showLongToast(loginPrompt);
									it = new Intent(context,
											LoginMainActivity.class);
								} else {
									it = new Intent(context, ChatActivity.class);
									it.putExtra("uid",
											object.optString("uid"));
									it.putExtra("username",
											object.optString("username"));
								}
								break;
							case 2:
								if (TextUtils.isEmpty(sessionId)) {
									showLongToast(loginPrompt);
									it = new Intent(context,
											LoginMainActivity.class);
								} else {
									addFriend(object.optString("uid"));
								}
								break;
							// Another user's comment opens that user's space. For one's own
							// comment, UserSpaceActivity opens with no extras and this screen
							// finishes.
							case 3:
								if (TextUtils.isEmpty(userM.getUid())
										|| !userM.getUid().equals(
												object.optString("uid"))) {
									// 不是自己的评论执行此操作
									it = new Intent(context,
											UserSpaceActivity.class);
									it.putExtra("uid", object.optString("uid"));
									it.putExtra("type", 10);
								} else {
									it = new Intent(context,
											UserSpaceActivity.class);
									finish();
								}
								break;
							case 4:
								// 查看评论的游戏战斗力
								if (TextUtils.isEmpty(sessionId)) {
								}
								AppManager.getInstance();
								AppManager.showGamePower(
										XiuDetailsActivity.this,
										object.optString("gameserver"),
										object.optString("gamenick"));
								break;
							case 5:
								// 禁言
								if (TextUtils.isEmpty(sessionId)) {
									showLongToast(loginPrompt);
								} else {
									if (!GlobleVar.isVip) {
										// 如果不是vip
										LOLUtils.getInstance().showVipDialog(
												XiuDetailsActivity.this,
												"可以禁言主题下的评论");
										break;
									}
									// Shut calls forum_comment_shut with sid and the comment id
									// and needs VIP status. On a statue of 1 the list reloads only
									// when page 1 is shown.
									String cId = object.optString("id");
									params.clear();
									params.put("sid", sessionId);
									params.put("id", cId);
									String url = GlobleVar.buildUrl(
											"forum_comment_shut?", params);
									Request request = new Request.Builder()
											.url(url).tag(tag11).build();
									httpClient.newCall(request).enqueue(
											new NetResultCalback() {

												@Override
												public void onResult(Object result) {
													NetResult netResult = (NetResult) result;
													if (netResult != null) {
														showToast(netResult.msg);
														if (netResult.statue == 1
																&& page == 1) {
															loadComments(true);
														}
													} else {
														showToast("error");
													}
												}
											});
								}
								break;
							case 6:
								// 举报
								if (TextUtils.isEmpty(sessionId)) {
									showLongToast(loginPrompt);
									it = new Intent(context,
											LoginMainActivity.class);
									break;
								} else {
									dialog.dismiss();
									it = new Intent(XiuDetailsActivity.this,
											com.renlerio.lol.ui.post.PostActivity.class);
									it.putExtra("TAG", true);
									String path = BitmapUtils
											.saveScreenshot(XiuDetailsActivity.this);
									it.putExtra("photo", path);
								}
								break;
							case 7:
								// 删除评论
								if (TextUtils.isEmpty(sessionId)) {
									showLongToast(loginPrompt);
									it = new Intent(context,
											LoginMainActivity.class);
								} else {
									if (!GlobleVar.isVip) {
										// 如果不是vip
										LOLUtils.getInstance().showVipDialog(
												XiuDetailsActivity.this,
												"可以删除主题下的评论");
										break;
									}
									// Delete works like shut, against forum_comment_del. A null
									// result shows no toast here.
									String cId = object.optString("id");
									params.clear();
									params.put("sid", sessionId);
									params.put("id", cId);
									String url = GlobleVar.buildUrl("forum_comment_del?", params);
									Request request = new Request.Builder()
											.url(url).tag(tag11).build();
									httpClient.newCall(request).enqueue(
											new NetResultCalback() {

												@Override
												public void onResult(Object result) {
													NetResult netResult = (NetResult) result;
													if (netResult != null) {
														showToast(netResult.msg);
														if (netResult.statue == 1
																&& page == 1) {
															loadComments(true);
														}
													}
												}
											});
								}
								break;
							}
							// Dismissal here fires the listener below, which reopens the keyboard
							// when a reply was chosen.
							dialog.dismiss();
							if (it != null) {
								startActivity(it);
							}
						}
					});
			dialog.show();
			// The listener runs on every dismissal, and replyId stays set until a reply posts. The
			// 200 ms timer lets the dialog close before focus and the keyboard return to the input
			// box.
			dialog.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					if (!TextUtils.isEmpty(replyId)) {
						new CountDownTimer(200, 200) {

							@Override
							public void onTick(long millisUntilFinished) {
							}

							@Override
							public void onFinish() {
								commentEdit.requestFocus();
								AppManager
										.getInstance()
										.setSoftInputVisibility(View.VISIBLE,
												commentEdit);
							}
						}.start();
					}
				}
			});
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		String foId = intent.getStringExtra("fid");
		if (!TextUtils.isEmpty(foId) && TextUtils.equals(foId, fid)) {
			// 相同文章
			super.onNewIntent(intent);
		} else {
			finish();
			startActivity(intent);
		}
	}

	@Override
	protected void onPause() {
		if (imageLoader != null) {
			imageLoader.clearMemoryCache();
		}
		sendDing(likeStatus);
		super.onPause();
	}

	@Override
	public void onRefresh() {
		this.page = 1;
		if (!TextUtils.isEmpty(fid)) {
			// 加载文章
			String url = GlobleVar.buildUrl("forum_detail/" + fid
					+ "?", null);
			Request rs = new Request.Builder().url(url).tag(tag).build();
			httpClient.newCall(rs).enqueue(new BaseOkHttpCallBack<Object>() {
				JsonReader jsonReader;

				@Override
				public Object parseResponse(Response response) {
					if (response != null && response.isSuccessful()) {
						try {
							String json = response.body().string();
							jsonReader = new JsonReader(new StringReader(json));
							jsonReader.beginObject();
							while (jsonReader.hasNext()) {
								// Only the "root" member is parsed into the note, and every other
								// member is skipped. An existing note object is cleared and
								// refilled rather than replaced.
								if (jsonReader.nextName().equals("root")) {
									XSNoteParser noteParser = new XSNoteParser();
									if (note != null) {
										note.clear();
									}
									// 开始解析数据
									note = noteParser.parseJson(jsonReader,
											note);
								} else {
									jsonReader.skipValue();
								}
							}
							jsonReader.endObject();
							jsonReader.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// The vote stored locally for this note id is copied onto the freshly
						// parsed note, so the header keeps showing the user's earlier like or
						// dislike.
						if (note != null && note.noteId > 0) {
							// 根据id从本地取出 被赞或踩的状态并设置 如果有
							SQLManager e = AppManager.getInstance()
									.getSQLManager("lol_sd");
							Cursor cursor = e.query(true, "note_table",
									new String[] { "_id", "id", "fav_status",
											"like_status" }, "id=" + note.noteId);
							if (cursor != null && cursor.moveToFirst()) {
								XSNoteParser parser = new XSNoteParser();
								parser.initCursorIndex(cursor);
								note.likeStatus = cursor
										.getInt(parser.likeStatusIndex);
							}
							if (cursor != null) {
								cursor.close();
							}
							e.close();
						}
					}
					return note;
				}

				@Override
				public void onResult(Object result) {
					// A non-null result means note is set, so noteId can be read here. A note
					// without a positive id counts as a failed load.
					if (result != null && result instanceof XSNote
							&& note.noteId > 0) {
						noteView.setNote(note, -1);
					} else {
						showToast("error");
					}
				}
			});
		}
		// 加载首次评论列表 只有服务器返回的comment不为空才被添进list 且刷新之前清空
		loadComments(true);
	}

	@Override
	protected void onResume() {
		if (userM != null) {
			sessionId = userM.getSid();
			userId = userM.getUid();
		}
		// The saved draft fills the box only when it holds at most one character, so text being
		// typed is never replaced.
		if ((commentEdit.getText() + "").length() <= 1) {
			String reviewTxt = AppManager.getInstance().getPreferences()
					.getString(fid + "_detail", null);
			if (!TextUtils.isEmpty(reviewTxt)) {
				commentEdit.setText(reviewTxt);
			}

		}
		super.onResume();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// True when the list overflows the screen and the last visible row is the final or
		// next-to-last row. For example, first 10, visible 8 and total 19 give 18 >= 18. The
		// totals include the two header rows.
		atBottom = visibleItemCount > 0
				&& visibleItemCount < totalItemCount
				&& (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page is requested only after scrolling stops at the bottom with no load
		// running. loadComments clears loading on every path.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && atBottom && !loading) {
			loading = true;
			this.page++;
			loadComments(false);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		sessionId = userM.getSid();
		userId = null;
		if (TextUtils.isEmpty(sessionId)) {

		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (imageLoader != null) {
			imageLoader.clearMemoryCache();
			httpClient.getDispatcher().getExecutorService()
					.execute(new CancelRunnable(tag, httpClient));
		}
	}

	@Override
	protected final void performNavigation(int barId) {
		switch (barId) {
		case 0: {
			Class<?> clazz = com.renlerio.lol.ui.post.PostActivity.class;
			Intent it = new Intent(this, clazz);
			startActivity(it);
		}
			break;
		case 1:
			finish();
			break;
		}
	}

	/**
	 * Calls friend_add with the current sid and the given user id, and shows the server's msg or
	 * "error".
	 */
	final void addFriend(String friendId) {
		params.clear();
		params.put("sid", sessionId);
		params.put("friend", friendId);
		String url = GlobleVar.buildUrl("friend_add?", params);
		Request request = new Request.Builder().url(url).tag(tag11).build();
		httpClient.newCall(request).enqueue(new NetResultCalback() {

			@Override
			public void onResult(Object result) {
				NetResult netResult = (NetResult) result;
				if (netResult != null) {
					showToast(netResult.msg);
				} else {
					showToast("error");
				}
			}
		});
	}
}
