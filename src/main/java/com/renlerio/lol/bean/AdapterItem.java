package com.renlerio.lol.bean;

/**
 * One cell of a grid menu: icon, label (text, or a string resource when label is null),
 * background colour and unread badge count.
 */
public class AdapterItem {

    public int imageResId;
    public int labelResId;
    public String label;
    public int bgColor;
    public int messageNum;
}
