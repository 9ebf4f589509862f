package com.renlerio.lol.bean;

/**
 * A video of the video search, as the video site lists it.
 */
public class YouKuVideo {

    public String id;
    public String title;
    public String link;
    public String thumbnail;
}
