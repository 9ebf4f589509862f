package com.renlerio.lol.bean;

import android.os.Bundle;

/**
 * A parsed answer: its status ("success" or an error word), its payload, extra values of the
 * answer (such as "pagesize") and the server's message.
 */
public class NetResponse<T> {

    public String status;
    public T data;
    public Bundle dataBD;
    public String msg;

    public boolean isSuccess() {
        return "success".equals(status);
    }
}
