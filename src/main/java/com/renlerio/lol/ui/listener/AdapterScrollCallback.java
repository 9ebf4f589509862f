package com.renlerio.lol.ui.listener;

/**
 * Asks for the next page when an adapter binds one of its last rows. threshold is how many rows
 * before the end that happens; loading stays true until the page arrives and the owner clears it.
 * It asks once for each row count, so a page that adds no rows ends the paging.
 */
public abstract class AdapterScrollCallback {
    public boolean loading;
    final int threshold;
    int askedAt = -1;

    public AdapterScrollCallback(int threshold) {
        this.threshold = threshold;
    }

    public void onBindItem(int count, int position) {
        if (!loading && count > 0 && count != askedAt && position >= count - threshold) {
            loading = true;
            askedAt = count;
            onLoadMore(position);
        }
    }

    /**
     * @param position the bound row that reached the threshold
     */
    public abstract void onLoadMore(int position);
}
