package com.renlerio.support.slidingtab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of tabs without a pager: setTabTitles fills it, and tapping a tab selects it and reports
 * (position, number of tabs) to the listener of setTabOnClickListener.
 */
public class SlidingTabs extends SlidingTabLayout {

    public interface OnTabClickListener {
        void onTabClick(int position, int size);
    }

    OnTabClickListener onTabClickListener;

    public SlidingTabs(Context context) {
        super(context);
    }

    public SlidingTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabOnClickListener(OnTabClickListener listener) {
        onTabClickListener = listener;
    }

    /**
     * Replaces the tabs and selects the first one.
     */
    public void setTabTitles(String[] titles) {
        setTabs(titles);
        tabStrip.select(0, 0f);
        scrollTo(0, 0);
    }

    public View getTabView(int position) {
        return tabStrip.getChildAt(position);
    }

    @Override
    protected void onTabClicked(int index) {
        tabStrip.select(index, 0f);
        scrollToTab(index, 0f);
        if (onTabClickListener != null) {
            onTabClickListener.onTabClick(index, tabStrip.getChildCount());
        }
    }
}
