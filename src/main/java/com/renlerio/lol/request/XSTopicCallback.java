package com.renlerio.lol.request;

/**
 * The topics callback of the note list, for a call enqueued on OkHttp directly; it loads the
 * topics as XSTopicUICallback does.
 */
public class XSTopicCallback extends XSTopicUICallback {
}
