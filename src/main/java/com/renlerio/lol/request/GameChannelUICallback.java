/*
 * Builds a BaseNetResult from one answer: the status and message come from NetResult, and the post
 * list comes from its root object.
 */
package com.renlerio.lol.request;

import com.lib.basic.http.XSUICallback;
import com.renlerio.lol.bean.BaseNetResult;
import com.renlerio.lol.bean.NetResult;
import com.renlerio.lol.bean.XSNoteDepth;

/**
 * Reads a depth post list, {"root":{"status":...,"msg":...,"list":[post...]}}.
 */
public abstract class GameChannelUICallback extends XSUICallback<BaseNetResult<XSNoteDepth>> {

    @Override
    public BaseNetResult<XSNoteDepth> parseResponse(String response) {
        // otherMap holds the root object, or the whole answer when there is none, so "list" is
        // looked up there.
        NetResult answer = new NetResult().read(response);
        BaseNetResult<XSNoteDepth> result = new BaseNetResult<XSNoteDepth>();
        result.resStatue = answer.statue;
        result.msg = answer.msg;
        // Null when the root has no "list"; status and message are set either way.
        result.arrayData = Answers.list(answer.otherMap, "list", XSNoteDepth.class);
        return result;
    }
}
