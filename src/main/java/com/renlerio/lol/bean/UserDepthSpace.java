package com.renlerio.lol.bean;

/**
 * A user's depth-post space: how many posts they wrote.
 */
public class UserDepthSpace {

    public int postnum;
}
