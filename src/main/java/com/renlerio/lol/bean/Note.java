package com.renlerio.lol.bean;

/**
 * A forum note as the mixed feed lists it.
 */
public class Note {

    public int noteId;
    public String userName;
    public String userIcon;
    public int isVip;
    public String gameRoom;
    public String gameNick;
    public String content;
    public String dateTime;
    public String city;
    public int replyNum;
    public int shuangNum;
    public int kengNum;
}
