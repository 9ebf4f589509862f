package com.renlerio.lol.request;

import android.support.v4.util.ArrayMap;

import com.google.gson.Gson;
import com.lib.basic.http.XSUICallback;
import com.renlerio.lol.bean.NetResult;
import com.renlerio.lol.bean.NoteDepthDetail;

import java.util.Map;

/**
 * Reads a depth post, {"root":{"status":"success",...post}}; null unless the answer is a success.
 * In the post's HTML, "【HeadPaddingTop】" becomes headPadding once that is known (above 0), and
 * "【key】" becomes the value of each extraParams entry.
 */
public abstract class NoteDepthDetailUICallback extends XSUICallback<NoteDepthDetail> {

    public int headPadding;
    public ArrayMap<String, String> extraParams;

    @Override
    public NoteDepthDetail parseResponse(String response) {
        NetResult result = new NetResult().read(response);
        if (!result.isSuccess()) {
            return null;
        }
        NoteDepthDetail detail = new Gson().fromJson(result.otherMap, NoteDepthDetail.class);
        if (detail.content != null) {
            if (headPadding > 0) {
                detail.content = detail.content.replace("【HeadPaddingTop】", String.valueOf(headPadding));
            }
            if (extraParams != null) {
                for (Map.Entry<String, String> param : extraParams.entrySet()) {
                    detail.content = detail.content.replace("【" + param.getKey() + "】", param.getValue());
                }
            }
        }
        return detail;
    }
}
