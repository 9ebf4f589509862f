package com.renlerio.lol.request;

/**
 * The note list callback of the picture wall; it reads the same answer as XSNoteListCallback.
 */
public abstract class XSNoteListUICallbackOld extends XSNoteListCallback {
}
