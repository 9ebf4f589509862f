package com.renlerio.lol.request;

import com.lib.basic.http.XSUICallback;
import com.renlerio.lol.bean.NetResult;

/**
 * Reads an answer's status and message into a NetResult.
 */
public abstract class NetResultUICallback extends XSUICallback<NetResult> {

    @Override
    public NetResult parseResponse(String response) {
        return new NetResult().read(response);
    }
}
