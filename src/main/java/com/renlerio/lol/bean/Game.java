package com.renlerio.lol.bean;

/**
 * A game of the game lists and of the game timeline. type is the timeline row kind (0–3),
 * btnType the kind of add button, selected / opened / position the row's state on screen.
 */
public class Game {

    public int id;
    public String name;
    public String gamename;
    public int downloadnum;
    public String ico;
    public float fen;
    /** 1 when the user has added the game. */
    private int statue;
    public int type;
    public int btnType;
    public int selected;
    public int opened;
    public int position;
    public String sectionTitle;
    public String gameCertDes;

    public int getStatue() {
        return statue;
    }
}
