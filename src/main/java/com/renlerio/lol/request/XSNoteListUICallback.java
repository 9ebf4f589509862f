/*
 * Turns a note-list answer into a ResData holding the status, the message and the XSNote list.
 * When parseInBackground is set, parseResponse does the parsing. Otherwise parseResponse passes
 * the raw string through, and the final onResult parses it before calling the abstract onResult
 * with the outcome.
 */
package com.renlerio.lol.request;

import com.lib.basic.bean.ResData;
import com.lib.basic.http.XSUICallback;
import com.renlerio.lol.bean.NetResult;
import com.renlerio.lol.bean.XSNote;

import java.util.List;

/**
 * Reads a note list with its status, {"root":{"status":...,"msg":...,"forum":[note...]}}. With
 * parseInBackground the answer is read on the network thread, otherwise on the main thread just
 * before onResult.
 */
public abstract class XSNoteListUICallback extends XSUICallback<Object> {

    public boolean parseInBackground;

    @Override
    public Object parseResponse(String response) {
        return parseInBackground ? parse(response) : response;
    }

    @Override
    public final void onResult(Object result) {
        ResData<List<XSNote>> data = null;
        // A String result means parsing was deferred to this point; if parsing throws, the error
        // is logged and the subclass receives null.
        if (result instanceof String) {
            try {
                data = parse((String) result);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        } else {
            data = (ResData<List<XSNote>>) result;
        }
        onResult(data);
    }

    public abstract void onResult(ResData<List<XSNote>> result);

    static ResData<List<XSNote>> parse(String response) {
        NetResult answer = new NetResult().read(response);
        ResData<List<XSNote>> data = new ResData<List<XSNote>>();
        data.statue = answer.statue;
        data.msg = answer.msg;
        data.data = Answers.list(answer.otherMap, "forum", XSNote.class);
        return data;
    }
}
