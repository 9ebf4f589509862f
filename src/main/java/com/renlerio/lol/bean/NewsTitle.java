package com.renlerio.lol.bean;

/**
 * A news category tab.
 */
public class NewsTitle {

    public String id;
    public String titleName;
}
