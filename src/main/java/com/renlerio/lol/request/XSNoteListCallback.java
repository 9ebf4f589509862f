package com.renlerio.lol.request;

import com.lib.basic.http.XSUICallback;
import com.renlerio.lol.bean.XSNote;

import java.util.List;

/**
 * For a call enqueued on OkHttp directly: onResult gets the notes of
 * {"root":{"forum":[note...]}} as a List of XSNote, or null. When isRanking is set the notes are
 * marked as ranking entries.
 */
public abstract class XSNoteListCallback extends XSUICallback<Object> {

    public boolean isRanking;

    @Override
    public Object parseResponse(String response) {
        List<XSNote> notes = Answers.list(Answers.root(response), "forum", XSNote.class);
        if (notes != null) {
            for (XSNote note : notes) {
                note.isRanking = isRanking;
            }
        }
        return notes;
    }
}
