package com.renlerio.lol.bean;

/**
 * A depth post of the depth lists. groupid is the group it was posted in, thanksStatus 1 once the
 * author thanked for it.
 */
public class XSNoteDepth {

    public int id;
    public int groupid;
    public String subject;
    public String des;
    public String pic;
    public int uid;
    public String username;
    public String ico;
    public int isvip;
    public String time;
    public int dingnum;
    public int replynum;
    public int thanksStatus;
}
