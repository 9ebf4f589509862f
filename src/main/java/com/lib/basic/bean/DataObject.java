package com.lib.basic.bean;

/**
 * A plain list row: its view type and the text it shows.
 */
public class DataObject {

    public int viewType;

    public String text;
}
