/*
 * Binds ChatActivity's list, company bar, message input, send button and title bar, and wires the
 * send button to a two-step network exchange. A click checks the text and session id, shows a
 * progress dialog and sends the message to pm_send through the activity's httpClient. On a reply
 * whose status is not "error", it clears the input and refetches the conversation from pm_view
 * into chatAdapter. The activity's params map is cleared and refilled before each of the two
 * requests, and reset nulls the bound view fields.
 */
package com.renlerio.lol.ui.player;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

import com.lib.basic.http.JSONObjectUICallback;
import com.renlerio.cr.R;
import com.renlerio.lol.ui.common.GlobleVar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class ChatActivity$$ViewInjector<T extends ChatActivity> implements
		Injector<T> {
	public void inject(final Finder finder, final T activity, Object source) {
		activity.list_view_chat = (ListView) finder.castView(
				(View) finder.findRequiredView(source, R.id.list_view_chat,
						"field 'list_view_chat'"), R.id.list_view_chat,
				"field 'list_view_chat'");
		activity.ll_chat_company_bar = (View) finder.findRequiredView(source,
				R.id.ll_chat_company_bar, "field 'll_chat_company_bar'");
		activity.et_multisms_content = (EditText) finder.castView(
				(View) finder.findRequiredView(source,
						R.id.et_multisms_content, "field 'et_multisms_content'"),
				R.id.et_multisms_content, "field 'et_multisms_content'");
		// One lookup serves both the button field and its click listener, hence the combined
		// description.
		View view = (View) finder.findRequiredView(source,
				R.id.btn_multisms_send, "field 'btn_multisms_send' and method 'chatOnClick'");
		activity.btn_multisms_send = (Button) finder.castView(view,
				R.id.btn_multisms_send, "field 'btn_multisms_send'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			public void doClick(View v) {
				switch (v.getId()) {
				case R.id.btn_multisms_send:
					String str = "" + activity.et_multisms_content.getText();
					if (TextUtils.isEmpty(str)) {
						activity.showToast("信息内容不能为空");
						return;
					}
					// The dialog is cancelable, and it is cancelled on the missing-session path
					// and when the first reply arrives.
					activity.progressDialog4 = ProgressDialog.show(activity, null, "正在提交...", true, true);
					activity.params.clear();
					final String sid2 = activity.userManager.getSid();
					if (TextUtils.isEmpty(sid2)) {
						activity.progressDialog4.cancel();
						activity.showToast("数据错误，无法发送，请重新打开此页");
						return;
					}
					activity.params.put("sid", sid2);
					activity.params.put("code", GlobleVar.getCode(activity.getApplicationContext()));
					activity.params.put("touid", activity.otherUid);
					activity.params.put("message", str);
					String url = GlobleVar.buildUrl("pm_send?", activity.params);
					// The reply must hold a "root" object. A null response or a missing "root"
					// ends in a retry toast, and the second request is never made.
					activity.httpClient.request(url, null, activity.tag, new JSONObjectUICallback() {
						@Override
						public final void onResult(JSONObject response) {
							activity.progressDialog4.cancel();
							if (response == null) {
								activity.showToast("数据错误，稍后再试");
							} else {
								JSONObject root;
								try {
									root = response.getJSONObject("root");
									if (root != null) {
										// The server's msg is shown whatever the status. Any
										// status other than the exact string "error", including an
										// empty one, counts as success.
										String status = root.optString("status");
										activity.showToast(root.optString("msg"));
										if (!"error".equals(status)) {
											activity.et_multisms_content.setText("");
											activity.params.clear();
											// The session id is read again here, so the refresh
											// request uses the id current when the reply arrives.
											String sid = activity.userManager.getSid();
											if (TextUtils.isEmpty(sid)) {
												activity.showToast("数据错误,稍后再试");
												return;
											}
											activity.params.put("sid", sid);
											activity.params.put("touid",
													activity.otherUid);
											String url = GlobleVar
													.buildUrl("pm_view?",
															activity.params);
											activity.httpClient
													.request(url, null,
															activity.tag,
															new JSONObjectUICallback() {

																@Override
																public final void onResult(JSONObject response) {
																	if (response == null) {
																		activity.showToast("数据异常，稍后再试");
																	} else {
																		try {
																			JSONObject root = response.getJSONObject("root");
																			JSONArray pm = root
																					.getJSONArray("pm");
																			// The first successful refresh creates the adapter
																			// with the pm array and the activity's username,
																			// which the adapter compares with each message's
																			// sender. Later refreshes swap the array and notify
																			// the list.
																			if (activity.chatAdapter == null) {
																				activity.chatAdapter = new ChatAdapter(
																						activity,
																						pm,
																						activity.username);
																				activity.list_view_chat
																						.setAdapter(activity.chatAdapter);
																			} else {
																				activity.chatAdapter
																						.setData(pm);
																				activity.chatAdapter
																						.notifyDataSetChanged();
																			}
																		} catch (JSONException e) {
																			e.printStackTrace();
																			activity.showToast("数据异常，稍后再试");
																		}
																	}
																}
															});
										}
									}
								} catch (JSONException e) {
									activity.showToast("数据错误，稍后再试");
									e.printStackTrace();
								}
							}
						}
					});
					break;

				default:
					break;
				}
			}
		});
		activity.titleBarRL = (RelativeLayout) finder.castView(
				(View) finder.findRequiredView(source, R.id.base_title_bar_rl,
						"field 'titleBarRL'"), R.id.base_title_bar_rl,
				"field 'titleBarRL'");
	}

	/**
	 * Only the five view fields bound in inject are cleared. The click listener set on the button
	 * stays in place.
	 */
	public void reset(T target) {
		target.list_view_chat = null;
		target.ll_chat_company_bar = null;
		target.et_multisms_content = null;
		target.btn_multisms_send = null;
		target.titleBarRL = null;
	}
}
