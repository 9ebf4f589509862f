package com.renlerio.lol.bean;

/**
 * A game category.
 */
public class SortInfo {

    public String sortId;
    public String name;
}
