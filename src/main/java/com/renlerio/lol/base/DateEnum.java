package com.renlerio.lol.base;

import org.json.JSONArray;

/**
 * App-wide data filled at start-up: share texts, storage directories and the earn-page counters.
 */
public enum DateEnum {
    INSTANCE;

    /** true once FileUtil.initDirs has set the directories on this start. */
    public boolean initialized;
    public String downloadDir;
    public String picDir;

    public String shareApkUrl;
    public String shareImageUrl;
    public String shareSite;
    public String shareContent;
    public String appName;
    public String shareSiteName;

    /** Name used for comments sent without an account. */
    public String guestName;

    public JSONArray taskArticles;
    public int chestTotal;
    public int chestOpened;
}
