package com.renlerio.support.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView around a header and viewPager. A mostly horizontal drag that starts on viewPager
 * is left to the pager, so its pages can be swiped; vertical drags scroll as usual.
 */
public class ScrollViewExtends extends ScrollView {

    public ViewPager viewPager;
    float downX, downY;
    boolean downOnPager;
    final Rect pagerRect = new Rect();

    public ScrollViewExtends(Context context) {
        super(context);
    }

    public ScrollViewExtends(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                downOnPager = viewPager != null && viewPager.getGlobalVisibleRect(pagerRect)
                        && pagerRect.contains((int) downX, (int) downY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (downOnPager && Math.abs(ev.getRawX() - downX) > Math.abs(ev.getRawY() - downY)) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
