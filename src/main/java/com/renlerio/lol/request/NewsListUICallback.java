package com.renlerio.lol.request;

import com.lib.basic.http.XSUICallback;
import com.renlerio.lol.bean.News;

import java.util.List;

/**
 * Reads a news page, {"article":[news...]}. checkStatus then runs on the same background thread,
 * to mark the items from local data before they are shown.
 */
public abstract class NewsListUICallback extends XSUICallback<List<News>> {

    @Override
    public List<News> parseResponse(String response) {
        List<News> list = Answers.list(Answers.root(response), "article", News.class);
        checkStatus(list);
        return list;
    }

    /** Gets the parsed page, null when the answer had none. */
    protected abstract void checkStatus(List<News> beans);
}
