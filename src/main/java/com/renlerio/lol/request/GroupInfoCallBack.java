package com.renlerio.lol.request;

import com.google.gson.Gson;
import com.lib.basic.http.XSUICallback;
import com.renlerio.lol.bean.GroupInfo;
import com.renlerio.lol.bean.NetResult;

/**
 * For a call enqueued on OkHttp directly: onResult gets the group of
 * {"root":{"status":"success","group":{...}}} as a GroupInfo, or null. The group has its own
 * object because its "status" (the user's standing) is a number, not the answer's status.
 */
public abstract class GroupInfoCallBack extends XSUICallback<Object> {

    @Override
    public Object parseResponse(String response) {
        NetResult result = new NetResult().read(response);
        return result.isSuccess() ? new Gson().fromJson(result.otherMap.get("group"), GroupInfo.class) : null;
    }
}
