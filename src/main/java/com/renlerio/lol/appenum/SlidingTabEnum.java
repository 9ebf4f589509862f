package com.renlerio.lol.appenum;

/**
 * The tabbed user screens: gold, messages and friends.
 */
public enum SlidingTabEnum {
    USER_GOLDEN, USER_MESSAGE, USRE_FRIENDS
}
