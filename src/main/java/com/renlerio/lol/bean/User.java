package com.renlerio.lol.bean;

/**
 * A user shown by avatar, such as one who liked a note.
 */
public class User {

    public int uid;
    public String username;
    public String ico;
}
