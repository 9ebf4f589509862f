package com.renlerio.lol.bean;

/**
 * A video, with the server's keys; the same JSON form travels to the video screen and into the
 * favourites table.
 */
public class Video {

    public int id;
    public String title;
    public String des;
    public String icoUrl;
    public String m3u8Url;
    public String from;
    public String time;
    public int viewNum;
    public int likeNum;
    public int unlikeNum;
}
