package com.lib.basic.bean;

/**
 * One parsed server answer: its status, its message and its payload.
 */
public class ResData<T> {

    /**
     * 1 means success, like NetResult.statue.
     */
    public int statue;

    public String msg;

    public T data;

    public boolean isSuccess() {
        return statue == 1;
    }
}
