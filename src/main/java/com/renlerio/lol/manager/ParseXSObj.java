package com.renlerio.lol.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.renlerio.lol.appenum.AppEnum;
import com.renlerio.lol.bean.BannerBean;
import com.renlerio.lol.bean.News;
import com.renlerio.lol.handler.XSDataUIHandler;
import com.renlerio.lol.ui.news.NewsDetailMainActivity;
import com.renlerio.lol.ui.video.VideoDetailActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the screen an item stands for. A News, or a BannerBean without a url, opens its article
 * or, for itemtype 1, its video; a BannerBean with a url opens that web page. Any other item (a
 * JSONObject...) is read as routing data for XSDataUIHandler.dispatchAction: type 0 web page,
 * 1 news or video (isvideo), 2 note, 3 H5 page.
 */
public class ParseXSObj {
    final Context context;

    public ParseXSObj(Context context) {
        this.context = context;
    }

    public void parse(Object obj) {
        if (obj == null) {
            return;
        }
        Gson gson = new Gson();
        if (obj instanceof News) {
            News news = (News) obj;
            openItem(news.id, news.itemtype, gson.toJson(news));
            return;
        }
        JSONObject json = null;
        try {
            if (obj instanceof BannerBean) {
                BannerBean banner = (BannerBean) obj;
                if (TextUtils.isEmpty(banner.url)) {
                    openItem(banner.id, banner.itemtype, gson.toJson(banner));
                    return;
                }
                json = new JSONObject();
                json.put("type", 0);
                json.put("url", banner.url);
            } else if (obj instanceof JSONObject) {
                json = (JSONObject) obj;
            } else {
                json = new JSONObject(gson.toJson(obj));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (json != null) {
            XSDataUIHandler handler = new XSDataUIHandler();
            handler.context = context;
            handler.dispatchAction(json);
        }
    }

    /** itemtype 1 is a video, anything else an article. */
    void openItem(int id, int itemtype, String json) {
        Intent intent;
        if (itemtype == 1) {
            intent = new Intent(context, VideoDetailActivity.class);
            intent.putExtra("videoId", id + "");
            intent.putExtra("data", json);
        } else {
            intent = new Intent(context, NewsDetailMainActivity.class);
            intent.putExtra("news_id", id + "");
            intent.putExtra("type", AppEnum.WebViewType.NEWS_DETAIL_LIST);
            intent.putExtra("newsSummary", json);
        }
        context.startActivity(intent);
    }
}
