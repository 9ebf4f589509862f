package com.renlerio.lol.bean;

/**
 * The signed-in user's game profile details: the positions they play, comma separated.
 */
public class UserDetailInfo {

    public String lolPositionTags;
}
