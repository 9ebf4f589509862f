package com.renlerio.lol.ui.database;

/**
 * A news row (table NEWS_DB). A read mark has newsData "0"; a favourite keeps the article's
 * summary JSON in newsData. flag is "0" for a read mark and "-1" for a favourite.
 */
public class NewsDB {

    Long id;
    String newsId;
    String newsData;
    String flag;

    public NewsDB(Long id, String newsId, String newsData, String flag) {
        this.id = id;
        this.newsId = newsId;
        this.newsData = newsData;
        this.flag = flag;
    }

    public Long getId() {
        return id;
    }

    public String getNewsId() {
        return newsId;
    }

    public String getNewsData() {
        return newsData;
    }
}
