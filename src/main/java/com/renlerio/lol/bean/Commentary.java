package com.renlerio.lol.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One comment, as the server's comment object has it ("id", "username", "uid", "ico", "certs"
 * (icon URLs), "time", "floor", "content", "likestatus", "dingnum", "replynum", "isvip",
 * "aboutme"). contentSpan is the content with its emoji drawn, when it has any.
 */
public class Commentary {

    @SerializedName("id")
    public int commentId;
    @SerializedName("username")
    public String userName;
    @SerializedName("uid")
    public int userUid;
    @SerializedName("ico")
    public String userIcoURL;
    @SerializedName("certs")
    public List<String> certList;
    public String time;
    @SerializedName("floor")
    public int floorIndex;
    public String content;
    public transient CharSequence contentSpan;
    /** 1 liked, -1 disliked, 0 not voted. */
    @SerializedName("likestatus")
    public int likeStatue;
    @SerializedName("dingnum")
    public int likeNum;
    @SerializedName("replynum")
    public int replyNum;
    public int isvip;
    /** 1 when the comment concerns the signed-in user (it answers one of theirs). */
    public int aboutme;
    /** Set on the comment shown above its replies. */
    public transient boolean isHead;

    public boolean isAboutMe() {
        return aboutme == 1;
    }

    public boolean isVip() {
        return isvip == 1;
    }
}
