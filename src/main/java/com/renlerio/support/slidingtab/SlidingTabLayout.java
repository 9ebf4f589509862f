/*
 * Keeps a row of tabs in step with a ViewPager. setViewPager builds one tab per adapter title and
 * registers pagerListener. pagerListener's callbacks update TabStrip's selected index and
 * fraction, scroll this view so the tab is centred, then pass each event on to pageChangeListener.
 * TabStrip draws the indicator by interpolating between the selected tab and the next one, using
 * that stored index and fraction. Tab taps go through onClick to onTabClicked, which subclasses
 * may override.
 */
package com.renlerio.support.slidingtab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrollable row of tabs over a ViewPager: one text tab per page title, an indicator under the
 * current page that follows the swipe, and dividers between the tabs. Tapping a tab shows its page
 * and is reported to tabClickListener; page changes go to the listener of setOnPageChangeListener.
 */
public class SlidingTabLayout extends HorizontalScrollView implements View.OnClickListener {

    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    public OnTabClickListener tabClickListener;
    /**
     * Holds the tab views, in page order.
     */
    public final TabStrip tabStrip;

    ViewPager viewPager;
    /**
     * Receives every pager event after the tab row has been updated for it; may be null.
     */
    ViewPager.OnPageChangeListener pageChangeListener;
    final ViewPager.OnPageChangeListener pagerListener = new ViewPager.OnPageChangeListener() {
        // Last scroll state reported by the pager, read by onPageSelected.
        int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the page at the left and positionOffset the fraction moved toward the
            // next one; halfway from page 1 to page 2 gives (1, 0.5), which the strip draws midway
            // between tabs 1 and 2.
            tabStrip.select(position, positionOffset);
            scrollToTab(position, positionOffset);
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Only a selection made while no scroll is in progress jumps straight to the tab;
            // during a drag or settle, onPageScrolled keeps moving the indicator instead.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.select(position, 0f);
                scrollToTab(position, 0f);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Filling the viewport stretches the strip to this view's width when the tabs are
        // narrower, so their equal weights spread them across it.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setDividerColors(int... colors) {
        tabStrip.dividerColors = colors;
        tabStrip.invalidate();
    }

    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.indicatorColors = colors;
        tabStrip.invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        // Detaching from the previous pager stops it from driving this row once a new pager is
        // set.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pagerListener);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(pagerListener);
        PagerAdapter adapter = pager.getAdapter();
        // A pager without an adapter yields zero tabs.
        int count = adapter == null ? 0 : adapter.getCount();
        CharSequence[] titles = new CharSequence[count];
        for (int i = 0; i < count; i++) {
            titles[i] = adapter.getPageTitle(i);
        }
        setTabs(titles);
        // Marks the pager's current page without scrolling; no scroll event arrives until the
        // pager moves.
        tabStrip.select(pager.getCurrentItem(), 0f);
    }

    /**
     * Replaces the tabs with one text tab per title.
     */
    protected void setTabs(CharSequence[] titles) {
        tabStrip.removeAllViews();
        // 12 dp converted to pixels for the current screen density.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        for (CharSequence title : titles) {
            TextView tab = new TextView(getContext());
            tab.setText(title);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(this);
            // Wrap-content width with weight 1 shares any spare width equally; when the tabs are
            // wider than the view, the row scrolls instead.
            tabStrip.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
    }

    @Override
    public void onClick(View v) {
        // indexOfChild returns -1 for a view that is not a tab, so such clicks are ignored.
        int index = tabStrip.indexOfChild(v);
        if (index >= 0) {
            onTabClicked(index);
        }
    }

    protected void onTabClicked(int index) {
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
        if (tabClickListener != null) {
            tabClickListener.onTabClick(index);
        }
    }

    void scrollToTab(int index, float offset) {
        View tab = tabStrip.getChildAt(index);
        if (tab != null) {
            // Centres the tab, shifted by the swipe fraction: left 300, width 100, offset 0.5 and
            // view width 400 give 300 + 50 - 150 = 200; negative targets are clamped to 0.
            int target = tab.getLeft() + (int) (offset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2;
            scrollTo(Math.max(0, target), 0);
        }
    }

    /**
     * The row of tabs; it draws the indicator under the selected tab and the dividers.
     */
    public static class TabStrip extends LinearLayout {
        /**
         * Both colour arrays are cycled by index modulo their length; with two indicator colours,
         * tab 3 uses colour 1. Each array therefore needs at least one colour.
         */
        int[] indicatorColors = {0xFF2E8AE6};
        int[] dividerColors = {0x20000000};
        int selected;
        float selectionOffset;
        final Paint paint = new Paint();
        final int indicatorHeight;

        TabStrip(Context context) {
            super(context);
            // A LinearLayout normally skips onDraw; this turns drawing back on so the dividers and
            // indicator appear.
            setWillNotDraw(false);
            indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                    getResources().getDisplayMetrics());
        }

        void select(int position, float offset) {
            selected = position;
            selectionOffset = offset;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setSelected(i == position);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int count = getChildCount();
            int height = getHeight();
            // One 1-pixel divider at the right edge of each tab except the last, spanning the
            // middle half of the height.
            for (int i = 0; i < count - 1; i++) {
                View child = getChildAt(i);
                paint.setColor(dividerColors[i % dividerColors.length]);
                canvas.drawRect(child.getRight(), height / 4, child.getRight() + 1, height - height / 4, paint);
            }
            View tab = getChildAt(selected);
            if (tab != null) {
                float left = tab.getLeft();
                float right = tab.getRight();
                View next = getChildAt(selected + 1);
                // Slides both edges toward the next tab: tab 0 at 0–100, tab 1 at 100–250 and
                // offset 0.4 give left 40 and right 160.
                if (selectionOffset > 0f && next != null) {
                    left += selectionOffset * (next.getLeft() - left);
                    right += selectionOffset * (next.getRight() - right);
                }
                paint.setColor(indicatorColors[selected % indicatorColors.length]);
                canvas.drawRect(left, height - indicatorHeight, right, height, paint);
            }
        }
    }
}
