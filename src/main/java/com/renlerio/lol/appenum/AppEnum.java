package com.renlerio.lol.appenum;

/**
 * Kinds passed between screens as Serializable extras.
 */
public final class AppEnum {

    /** What a news web page shows. */
    public enum WebViewType {
        NEWS_DETAIL_LIST
    }

    private AppEnum() {
    }
}
