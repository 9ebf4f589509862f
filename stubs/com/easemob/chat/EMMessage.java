// Stand-in for the Easemob chat SDK, which no registry serves: one text message of the in-memory chat.
package com.easemob.chat;

public class EMMessage {
    public enum ChatType { Chat, GroupChat }

    String from;
    final String to;
    final String text;
    long msgTime;
    ChatType chatType = ChatType.Chat;

    private EMMessage(String text, String to) {
        this.text = text;
        this.to = to;
    }

    /** A text message to the user (or group id) {@code to}; EMChatManager.sendMessage sends it. */
    public static EMMessage createTxtSendMessage(String text, String to) {
        return new EMMessage(text, to);
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getText() {
        return text;
    }

    public long getMsgTime() {
        return msgTime;
    }
}
