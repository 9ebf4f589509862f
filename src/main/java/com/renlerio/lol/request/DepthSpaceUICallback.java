package com.renlerio.lol.request;

import com.google.gson.Gson;
import com.lib.basic.http.XSUICallback;
import com.renlerio.lol.bean.NetResult;
import com.renlerio.lol.bean.UserDepthSpace;

/**
 * Reads a user's depth space, {"root":{"status":"success","postnum":...}}; null unless the
 * answer is a success.
 */
public abstract class DepthSpaceUICallback extends XSUICallback<UserDepthSpace> {

    @Override
    public UserDepthSpace parseResponse(String response) {
        NetResult result = new NetResult().read(response);
        return result.isSuccess() ? new Gson().fromJson(result.otherMap, UserDepthSpace.class) : null;
    }
}
