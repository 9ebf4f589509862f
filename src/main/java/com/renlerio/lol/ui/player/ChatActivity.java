/*
 * Opens a one-to-one chat with another user, identified by the uid and username intent extras, by
 * forwarding straight to EaseChatActivity. Its fields are package-private so that
 * ChatActivity$$ViewInjector can fill and use them; the send flow there relies on params,
 * userManager, httpClient, otherUid and chatAdapter. onItemClick hands a row's relate2 object to
 * ParseXSObj, and onStop cancels requests under requestTag.
 */
package com.renlerio.lol.ui.player;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.InjectView;

import com.lib.basic.http.XSHttpClient;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.manager.ParseXSObj;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.easemob.EaseChatActivity;

import org.json.JSONObject;

public class ChatActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	XSHttpClient httpClient;
	String otherUid;
	String username;
	private String requestTag = "ChatActivity";
	@InjectView(R.id.list_view_chat)
	ListView list_view_chat;
	ChatAdapter chatAdapter;
	@InjectView(R.id.et_multisms_content)
	EditText et_multisms_content;
	@InjectView(R.id.ll_chat_company_bar)
	View ll_chat_company_bar;
	@InjectView(R.id.btn_multisms_send)
	Button btn_multisms_send;
	UserManager userManager;
	@InjectView(R.id.base_title_bar_rl)
	RelativeLayout titleBarRL;
	ProgressDialog progressDialog4;

	@Override
	protected final void onNavigationButton(int id) {
		switch (id) {
		case 1:// 返回
			finish();
			break;
		default:
			break;
		}
	}

	ArrayMap<String, String> params = new ArrayMap<String, String>();

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The shield button opens the other user's space with type 10. With no session id this is
		// skipped and only the base handler runs.
		case R.id.chat_shield_image_button:
			String sid = userManager.getSid();
			if (TextUtils.isEmpty(sid)) {
				break;
			}
			params.clear();
			params.put("sid", sid);
			params.put("uid", otherUid);
			
			Intent viewUserSpace = new Intent(this, UserSpaceActivity.class);
			viewUserSpace.putExtra("uid", otherUid);
			viewUserSpace.putExtra("type", 10);
			startActivity(viewUserSpace);
			break;
		default:
			break;
		}
		super.onClick(view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		otherUid = intent.getStringExtra("uid");
		username = intent.getStringExtra("username");
		// The chat library's user id is the uid prefixed with "xs", so uid 42 becomes "xs42".
		// chatType 1 is passed as is.
		Intent chat = new Intent(this, EaseChatActivity.class);
		chat.putExtra("chatType", 1);
		chat.putExtra("userId", "xs" + otherUid);
		chat.putExtra("title", username);
		chat.putExtra("otherName", username);
		startActivity(chat);
		// Finishing right after startActivity leaves only EaseChatActivity on the back stack for
		// this conversation.
		finish();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows whose JSON has a non-null relate2 object are handed to ParseXSObj. Any other row
		// does nothing.
		JSONObject parentObject = (JSONObject) chatAdapter.getItem(position);

		if (parentObject.has("relate2")) {
			JSONObject xsId = parentObject.optJSONObject("relate2");
			if (xsId != null) {
				ParseXSObj parseXSObj = new ParseXSObj(this);
				parseXSObj.parse(xsId);
			}
		}
	}

	@Override
	protected void onStop() {
		httpClient.cancel(requestTag);
		super.onStop();
	}
}
