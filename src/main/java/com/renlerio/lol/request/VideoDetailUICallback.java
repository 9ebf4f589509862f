/*
 * Maps the whole answer body to a Video with Gson, without unwrapping any root.
 */
package com.renlerio.lol.request;

import com.google.gson.Gson;
import com.lib.basic.http.XSUICallback;
import com.renlerio.lol.bean.Video;

/**
 * Reads a video, one video object.
 */
public abstract class VideoDetailUICallback extends XSUICallback<Video> {

    @Override
    public Video parseResponse(String response) {
        // Malformed JSON makes Gson throw JsonSyntaxException.
        return new Gson().fromJson(response, Video.class);
    }
}
