// Stand-in for the Easemob chat SDK, which no registry serves. Chat is local: each user name has an
// in-memory mailbox of conversations; login opens the session of the given user, a sent message
// is stored in the sender's conversation with the receiver and, unread, in the receiver's
// conversation with the sender, and unread counts are answered from those conversations.
package com.easemob.chat;

import android.content.Intent;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private static final EMChatManager INSTANCE = new EMChatManager();
    private static final String NEW_MESSAGE_ACTION = "com.easemob.chat.NEW_MESSAGE";

    private final Map<String, Map<String, EMConversation>> mailboxes = new HashMap<String, Map<String, EMConversation>>();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
    private String currentUser;

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    /** The ordered broadcast sent (once EMChat is inited) when a message reaches the signed-in user. */
    public String getNewMessageBroadcastAction() {
        return NEW_MESSAGE_ACTION;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    /** Opens the local session of {@code username}; the password is not checked here. */
    public void login(String username, String password, EMCallBack callback) {
        synchronized (this) {
            currentUser = username;
        }
        for (EMConnectionListener listener : connectionListeners) {
            listener.onConnected();
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public synchronized void logout() {
        currentUser = null;
    }

    public synchronized boolean isConnected() {
        return currentUser != null;
    }

    /** The signed-in user's conversations by peer name (a copy; empty when signed out). */
    public synchronized Map<String, EMConversation> getAllConversations() {
        Map<String, EMConversation> mailbox = currentUser == null ? null : mailboxes.get(currentUser);
        return mailbox == null ? new LinkedHashMap<String, EMConversation>()
                : new LinkedHashMap<String, EMConversation>(mailbox);
    }

    /** The signed-in user's conversation with {@code username}, made on first use. */
    public synchronized EMConversation getConversation(String username) {
        return conversation(currentUser, username);
    }

    public synchronized int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : getAllConversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    public void sendMessage(EMMessage message, EMCallBack callback) {
        boolean toSelf;
        synchronized (this) {
            if (currentUser == null) {
                if (callback != null) {
                    callback.onError(-1, "not logged in");
                }
                return;
            }
            message.from = currentUser;
            message.msgTime = System.currentTimeMillis();
            toSelf = currentUser.equals(message.to);
            if (!toSelf) {
                conversation(currentUser, message.to).addMessage(message, false);
            }
            conversation(message.to, currentUser).addMessage(message, true);
        }
        EMChat chat = EMChat.getInstance();
        if (toSelf && chat.appInited && chat.context != null) {
            Intent intent = new Intent(NEW_MESSAGE_ACTION).putExtra("from", message.from);
            chat.context.sendOrderedBroadcast(intent, null);
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private EMConversation conversation(String owner, String peer) {
        Map<String, EMConversation> mailbox = mailboxes.get(owner);
        if (mailbox == null) {
            mailbox = new LinkedHashMap<String, EMConversation>();
            mailboxes.put(owner, mailbox);
        }
        EMConversation conversation = mailbox.get(peer);
        if (conversation == null) {
            conversation = new EMConversation(peer);
            mailbox.put(peer, conversation);
        }
        return conversation;
    }
}
