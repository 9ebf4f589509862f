package com.lib.basic.handler;

import android.os.Message;

/**
 * Receives events as Messages; the receiver owns the Message and may recycle it.
 */
public interface CallBackHandler {

    void handleCallBack(Message msg);
}
