package com.renlerio.lol.bean;

/**
 * One banner picture. A tap opens what it points to: itemtype says what kind of item id is
 * (as in News: 0 news, 1 video), or url is a web page.
 */
public class BannerBean {

    public int id;
    public int itemtype;
    public String title;
    public String photoUrl;
    public String url;
}
