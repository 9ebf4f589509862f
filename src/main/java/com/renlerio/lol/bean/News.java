package com.renlerio.lol.bean;

/**
 * An item of the news lists, with the server's keys. itemtype 0 is an article, 1 a video.
 * statueTag is set to 1 here once the article has been read.
 */
public class News {

    public int id;
    public int itemtype;
    public int viewnum;
    public String ico;
    public String title;
    public String des;
    public String datetime;
    public transient int statueTag;
}
