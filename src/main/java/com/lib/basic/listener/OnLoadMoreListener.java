package com.lib.basic.listener;

/**
 * Asked for the next page when a list nears its end.
 */
public interface OnLoadMoreListener {

    void onLoadMore();
}
