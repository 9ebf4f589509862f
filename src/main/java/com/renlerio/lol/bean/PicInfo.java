package com.renlerio.lol.bean;

/**
 * A picture of the photo pager: its full-size and thumbnail URLs, the note it belongs to and its
 * caption.
 */
public class PicInfo {

    public String highUrl;
    public String smallUrl;
    public String noteId;
    public String des;
}
