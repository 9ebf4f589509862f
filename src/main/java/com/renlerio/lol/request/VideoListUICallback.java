/*
 * Parses a video page's JSON during the callback's parse step and returns the "article" array as a
 * list of Video beans.
 */
package com.renlerio.lol.request;

import com.lib.basic.http.XSUICallback;
import com.renlerio.lol.bean.Video;

import java.util.List;

/**
 * Reads a video page, {"article":[video...]}.
 */
public abstract class VideoListUICallback extends XSUICallback<List<Video>> {

    @Override
    public List<Video> parseResponse(String response) {
        return Answers.list(Answers.root(response), "article", Video.class);
    }
}
