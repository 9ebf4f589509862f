package com.renlerio.lol.bean;

import java.util.List;

/**
 * A depth post with its author. content is HTML; "【HeadPaddingTop】" in it stands for the height
 * of the screen's header. gameName is the game the screen was opened for.
 */
public class NoteDepthDetail {

    public int id;
    public String subject;
    public int uid;
    public String username;
    public String ico;
    public List<XSCert> cert;
    public int isvip;
    public int dingnum;
    public int cainum;
    public int replynum;
    public String content;
    public transient String gameName;
}
