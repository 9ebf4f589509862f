package com.renlerio.lol.request;

import com.lib.basic.http.XSUICallback;
import com.renlerio.lol.bean.NetResult;

/**
 * For a call enqueued on OkHttp directly: onResult gets the answer as a NetResult (null on
 * failure).
 */
public abstract class NetResultCalback extends XSUICallback<Object> {

    @Override
    public Object parseResponse(String response) {
        return new NetResult().read(response);
    }
}
