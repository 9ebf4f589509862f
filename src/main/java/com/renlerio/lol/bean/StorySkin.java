package com.renlerio.lol.bean;

/**
 * A reading skin of the story pages: its name and its background and text colours.
 */
public class StorySkin {

    public String name;
    public int bgColor;
    public int textColor;
}
