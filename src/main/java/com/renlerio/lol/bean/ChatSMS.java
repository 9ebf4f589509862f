package com.renlerio.lol.bean;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

/**
 * One row of the conversation list. Chat-service (isEMob) conversations are named by the peer's
 * chat user "xs" + uid; the service here has single chats only (chatType 1).
 */
public class ChatSMS {

    public boolean isEMob;
    public int chatType;
    public String name;
    public String uid;
    public String content;
    public long time;
    public int unreadNum;

    public void parseEMMessage(EMConversation conversation) {
        isEMob = true;
        chatType = 1;
        name = conversation.getUserName();
        uid = name.startsWith("xs") ? name.substring(2) : name;
        unreadNum = conversation.getUnreadMsgCount();
        EMMessage last = conversation.getLastMessage();
        if (last != null) {
            content = last.getText();
            time = last.getMsgTime();
        }
    }
}
