package com.renlerio.lol.bean;

/**
 * A game of the game directory.
 */
public class GameInfo {

    public int id;
    public String name;
    public String gamename;
    public String fullname;
    public String ico;
    public String des;
}
