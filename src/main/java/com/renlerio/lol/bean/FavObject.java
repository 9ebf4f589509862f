package com.renlerio.lol.bean;

/**
 * One row of the local favourites table fav_table; content is the favourite's JSON.
 */
public class FavObject {

    public long dbId;
    public int id;
    public String uid;
    public int likeNum;
    public int unlikeNum;
    public String content;
    public int type;
}
