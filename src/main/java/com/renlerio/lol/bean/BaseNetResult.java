package com.renlerio.lol.bean;

import java.util.List;

/**
 * A list answer: resStatue 1 for success, the items, and the server's message.
 */
public class BaseNetResult<T> {

    public int resStatue;
    public List<T> arrayData;
    public String msg;
}
