/*
 * Works out whom to chat with from the intent, then shows the chat client's stored conversation
 * for that name, sends typed text to it and reloads when a new-message broadcast arrives.
 * toChatName is set first in onCreate and everything else depends on it. When it ends up empty,
 * the screen finishes before the receiver is registered, which is why onDestroy unregisters only
 * for a non-empty name. loadMessages refills the shared messages list from the conversation and
 * clears its unread count. MessageAdapter draws that list and tells sent from received messages by
 * comparing each sender with myChatName.
 */
package com.renlerio.lol.ui.easemob;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.manager.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat with one user or one group. Extras: chatType (1 single, 2 group), userId (the peer's
 * chat name, "xs" + uid), groupId or chat_group_info (JSON with the group's imid) for a group,
 * title, otherName. Shows the conversation, sends text and reloads when a message arrives.
 */
public class EaseChatActivity extends BaseActivity {

    ListView listView;
    EditText inputEdit;
    String toChatName;
    String otherName;
    String myChatName;
    /**
     * Filled only by loadMessages and read by the adapter. It holds the conversation's messages as
     * of the last reload.
     */
    final List<EMMessage> messages = new ArrayList<EMMessage>();
    MessageAdapter adapter;

    final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any new-message broadcast reloads the whole conversation, not just the message that
            // arrived.
            loadMessages();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar(R.layout.act_ease_chat, 0, 0, true);
        Intent intent = getIntent();
        otherName = intent.getStringExtra("otherName");
        // For a group, groupId wins, and chat_group_info is read only when groupId is empty. For
        // example, no groupId and chat_group_info {"imid":"g1"} gives toChatName "g1". A JSON
        // error leaves the name empty, so the screen closes below.
        if (intent.getIntExtra("chatType", 1) == 2) {
            toChatName = intent.getStringExtra("groupId");
            String groupInfo = intent.getStringExtra("chat_group_info");
            if (TextUtils.isEmpty(toChatName) && !TextUtils.isEmpty(groupInfo)) {
                try {
                    toChatName = new JSONObject(groupInfo).optString("imid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            toChatName = intent.getStringExtra("userId");
        }
        String title = intent.getStringExtra("title");
        // Without a title extra, the chat name itself is shown as the title.
        setTitleBarButtons("back", TextUtils.isEmpty(title) ? toChatName : title, null);

        listView = (ListView) findViewById(R.id.ease_chat_list_lv);
        inputEdit = (EditText) findViewById(R.id.ease_chat_input_et);
        findViewById(R.id.ease_chat_send_btn).setOnClickListener(this);
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);

        // Returning here, before registerReceiver, keeps onDestroy's guard in step with what was
        // registered.
        if (TextUtils.isEmpty(toChatName)) {
            showToast("没有聊天对象");
            finish();
            return;
        }
        UserManager userManager = UserManager.getInstance(getApplicationContext());
        // Uses the same "xs" prefix as the userId extra, so the adapter's comparison with getFrom
        // picks out this user's own messages.
        myChatName = "xs" + userManager.getUid();
        if (!EMChatManager.getInstance().isConnected()) {
            // A login is started only when the client reports no connection.
            userManager.loginIm();
        }
        IntentFilter filter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
        // Above MainActivity's receiver (3), so this screen reloads first.
        filter.setPriority(5);
        registerReceiver(messageReceiver, filter);
        // Shows what the client already holds for this name before any broadcast arrives.
        loadMessages();
    }

    final void loadMessages() {
        EMConversation conversation = EMChatManager.getInstance().getConversation(toChatName);
        messages.clear();
        messages.addAll(conversation.getAllMessages());
        // Each load also marks the conversation read, so opening the screen or receiving a message
        // while it is open clears the unread count.
        conversation.resetUnreadMsgCount();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void checkOtherClick(View v) {
        if (v.getId() == R.id.ease_chat_send_btn) {
            // The text is trimmed, so input of only spaces counts as empty and is not sent.
            String text = inputEdit.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                showToastRes(R.string.empty_content);
                return;
            }
            EMMessage message = EMMessage.createTxtSendMessage(text, toChatName);
            // The chat type is read again from the intent. A single chat keeps the message's
            // default type.
            if (getIntent().getIntExtra("chatType", 1) == 2) {
                message.setChatType(EMMessage.ChatType.GroupChat);
            }
            EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
                @Override
                public void onSuccess() {
                    // The send callback's result is posted to the UI thread before any view is
                    // touched.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Input is cleared only on success, so text that failed to send stays
                            // in the box for another try.
                            inputEdit.setText("");
                            loadMessages();
                        }
                    });
                }

                @Override
                public void onError(int code, final String error) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("发送失败: " + error);
                        }
                    });
                }

                @Override
                public void onProgress(int progress, String status) {
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver was registered only when toChatName was non-empty. Unregistering a receiver
        // that was never registered throws IllegalArgumentException.
        if (!TextUtils.isEmpty(toChatName)) {
            unregisterReceiver(messageReceiver);
        }
        super.onDestroy();
    }

    /**
     * One text row per message: received ones on the left under the sender's name, sent ones on
     * the right.
     */
    class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row's position serves as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is a bare TextView, so a recycled view is reused as it is. Padding and
            // gravity are set every time because a recycled row may have shown the other side.
            TextView textView = convertView == null ? new TextView(EaseChatActivity.this) : (TextView) convertView;
            int pad = getResources().getDimensionPixelSize(R.dimen.pitch4);
            textView.setPadding(pad * 2, pad, pad * 2, pad);
            EMMessage message = getItem(position);
            // Any message not from myChatName is drawn as received. In a group, a given otherName
            // labels every sender.
            if (!myChatName.equals(message.getFrom())) {
                String name = TextUtils.isEmpty(otherName) ? message.getFrom() : otherName;
                textView.setGravity(Gravity.LEFT);
                textView.setText(name + ":\n" + message.getText());
            } else {
                textView.setGravity(Gravity.RIGHT);
                textView.setText(message.getText());
            }
            return textView;
        }
    }
}
