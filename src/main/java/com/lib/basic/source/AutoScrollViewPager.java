package com.lib.basic.source;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * A ViewPager that, once startAutoScroll is called, turns to the next page every delay
 * milliseconds, from the last page back to the first, until stopAutoScroll or destroy.
 */
public class AutoScrollViewPager extends ViewPager {

    long delay = 3000;
    boolean scrolling;

    final Runnable next = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            if (count > 1) {
                setCurrentItem((getCurrentItem() + 1) % count, true);
            }
            postDelayed(this, delay);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public void setDelayTime(long delay) {
        this.delay = delay;
    }

    public void startAutoScroll() {
        if (!scrolling) {
            scrolling = true;
            postDelayed(next, delay);
        }
    }

    public void stopAutoScroll() {
        scrolling = false;
        removeCallbacks(next);
    }

    /**
     * Stops the turning for good; the pager is not used again.
     */
    public void destroy() {
        stopAutoScroll();
        setAdapter(null);
    }
}
