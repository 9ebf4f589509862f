/*
 * Receives the IM new-message broadcast for MainActivity: it fires the notifier's new-message
 * alert, then refreshes the unread count shown in the title badge and passed to MainFragment.
 */
package com.renlerio.lol.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.chat.EMNotifier;

/**
 * 新消息广播接收者
 */
class MainActivity$NewMessageBroadcastReceiver extends BroadcastReceiver {
    final MainActivity activity;

    MainActivity$NewMessageBroadcastReceiver(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 主页面收到消息后，主要为了提示未读，实际消息内容需要到chat页面查看
        EMNotifier.getInstance(activity.getApplicationContext()).notifyOnNewMsg();

        activity.refreshUnreadCount();
    }
}
