/*
 * Extends the platform WebView only to pass each scroll change's new vertical offset to an
 * optional listener, which callers assign through the public field.
 */
package com.renlerio.support.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that reports its vertical scroll position to scrollListener.
 */
public class BaseWebView extends WebView {

    public interface WVScrollListener {
        void onWebScroll(int scrollY);
    }

    public WVScrollListener scrollListener;

    public BaseWebView(Context context) {
        super(context);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // t is the new top scroll offset; the horizontal and old offsets are dropped.
            scrollListener.onWebScroll(t);
        }
    }
}
