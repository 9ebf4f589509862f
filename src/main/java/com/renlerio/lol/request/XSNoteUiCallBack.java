/*
 * Builds a ResData from a note answer. Status and message are always copied. The rest of the root
 * object becomes an XSNote only when the answer reports success, so on failure data stays null.
 */
package com.renlerio.lol.request;

import com.google.gson.Gson;
import com.lib.basic.bean.ResData;
import com.lib.basic.http.XSUICallback;
import com.renlerio.lol.bean.NetResult;
import com.renlerio.lol.bean.XSNote;

/**
 * Reads a note, {"root":{"status":...,"msg":...,...note}}, with its status; data is the note on
 * success.
 */
public abstract class XSNoteUiCallBack extends XSUICallback<ResData<XSNote>> {

    @Override
    public ResData<XSNote> parseResponse(String response) {
        NetResult answer = new NetResult().read(response);
        ResData<XSNote> data = new ResData<XSNote>();
        data.statue = answer.statue;
        data.msg = answer.msg;
        if (answer.isSuccess()) {
            data.data = new Gson().fromJson(answer.otherMap, XSNote.class);
        }
        return data;
    }
}
