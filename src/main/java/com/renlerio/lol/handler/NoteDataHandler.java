package com.renlerio.lol.handler;

import android.text.TextUtils;

import com.google.gson.stream.JsonReader;
import com.renlerio.lol.bean.XSNote;
import com.renlerio.lol.bean.XSNoteParser;

import java.io.IOException;

/**
 * Reads notes and cleans their text.
 */
public class NoteDataHandler {

    /**
     * Reads one note object from the reader into note (a new note when null).
     *
     * @return the note, or null when the reader fails
     */
    public XSNote parseNote(JsonReader reader, XSNote note) {
        try {
            return new XSNoteParser().parseJson(reader, note);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The text with every match of regex removed. */
    public static String removePattern(String text, String regex) {
        return TextUtils.isEmpty(text) ? text : text.replaceAll(regex, "");
    }
}
