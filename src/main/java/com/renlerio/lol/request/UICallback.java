package com.renlerio.lol.request;

import com.google.gson.JsonObject;
import com.lib.basic.http.XSUICallback;
import com.renlerio.lol.bean.NetResult;

/**
 * Hands an answer over as its status (1 success), its root object and its message; a failed call
 * gives status 0 and nulls.
 */
public abstract class UICallback extends XSUICallback<NetResult> {

    @Override
    public NetResult parseResponse(String response) {
        return new NetResult().read(response);
    }

    @Override
    public final void onResult(NetResult result) {
        if (result == null) {
            onResult(0, null, null);
        } else {
            onResult(result.statue, result.otherMap, result.msg);
        }
    }

    public abstract void onResult(int statue, JsonObject data, String msg);
}
