package com.renlerio.lol.bean;

/**
 * One member signed up for a fight: id is the sign-up post, uid the user.
 */
public class FightMember {

    public String id;
    public String uid;
    public String username;
    public String ico;
}
