package com.lib.support.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A pull-to-refresh ListView. It also tells its OnLastItemVisibleListener each time the last row
 * of the adapter comes into sight (again after it was out of sight), so the next page can load.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    OnLastItemVisibleListener lastItemListener;
    AbsListView.OnScrollListener scrollListener;
    boolean lastItemVisible;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        return new InternalListView(context);
    }

    @Override
    protected boolean isReadyForPull() {
        ListView list = getRefreshableView();
        if (list.getVisibility() != View.VISIBLE || list.getChildCount() == 0) {
            return true;
        }
        return list.getFirstVisiblePosition() == 0
                && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        lastItemListener = listener;
    }

    /**
     * The list's scroll listener; setting one on the list itself comes here as well.
     */
    public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
        scrollListener = listener;
    }

    public final void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    /**
     * Shows view in the list's place while the adapter is empty. A view without a parent is put
     * over the list, filling it unless it has layout params of its own.
     */
    public final void setEmptyView(View view) {
        if (view.getParent() == null) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }
            content.addView(view, lp);
        }
        getRefreshableView().setEmptyView(view);
    }

    /**
     * Keeps the scroll reports to itself and passes them on to the listener set from outside.
     */
    final class InternalListView extends ListView implements AbsListView.OnScrollListener {

        InternalListView(Context context) {
            super(context);
            super.setOnScrollListener(this);
        }

        @Override
        public void setOnScrollListener(OnScrollListener listener) {
            scrollListener = listener;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            int rows = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
            boolean visible = rows > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
            boolean wasVisible = lastItemVisible;
            lastItemVisible = visible;
            if (visible && !wasVisible && lastItemListener != null) {
                lastItemListener.onLastItemVisible();
            }
            if (scrollListener != null) {
                scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    }
}
