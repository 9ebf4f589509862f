/*
 * Parsing goes through Answers: root unwraps the payload, then list maps its "article" array to
 * BannerBeans.
 */
package com.renlerio.lol.request;

import com.lib.basic.http.XSUICallback;
import com.renlerio.lol.bean.BannerBean;

import java.util.List;

/**
 * Reads a banner block, {"article":[banner...]}, into BannerBeans.
 */
public abstract class BannerUICallback extends XSUICallback<List<BannerBean>> {

    @Override
    public List<BannerBean> parseResponse(String response) {
        // Gives null, not an empty list, when the key is absent.
        return Answers.list(Answers.root(response), "article", BannerBean.class);
    }
}
