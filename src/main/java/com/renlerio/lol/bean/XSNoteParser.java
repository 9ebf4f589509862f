package com.renlerio.lol.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Reads a note object into an XSNote, and maps a note to and from its note_table row
 * (id, like_status).
 */
public class XSNoteParser {

    public int likeStatusIndex;

    /**
     * Reads the note object at the reader's position into note (a new XSNote when note is null)
     * and returns it.
     */
    public XSNote parseJson(JsonReader reader, final XSNote note) throws IOException {
        GsonBuilder builder = new GsonBuilder();
        if (note != null) {
            builder.registerTypeAdapter(XSNote.class, new InstanceCreator<XSNote>() {
                @Override
                public XSNote createInstance(Type type) {
                    return note;
                }
            });
        }
        return builder.create().fromJson(reader, XSNote.class);
    }

    /** The note's row values, put into values (a new ContentValues when values is null). */
    public ContentValues toValues(XSNote note, ContentValues values) {
        if (values == null) {
            values = new ContentValues();
        }
        values.put("id", note.noteId);
        values.put("like_status", note.likeStatus);
        return values;
    }

    public void initCursorIndex(Cursor cursor) {
        likeStatusIndex = cursor.getColumnIndex("like_status");
    }
}
