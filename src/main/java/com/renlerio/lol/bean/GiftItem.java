package com.renlerio.lol.bean;

/**
 * A gift that can be sent, with its price in gold.
 */
public class GiftItem {

    public int id;
    public String name;
    public int price;
}
