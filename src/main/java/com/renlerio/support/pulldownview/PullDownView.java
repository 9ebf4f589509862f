package com.renlerio.support.pulldownview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renlerio.cr.R;

/**
 * A list with pull-down refresh and, once enabled, load-more at its end. The pull header is the
 * list's first header row, so adapter index = list position - 1. Pulling the list down from its
 * top past the header height and letting go calls onRefresh; scrolling to the last row (or
 * tapping the footer) calls onLoadMore. The screen ends each with refreshComplete / loadMoreComplete.
 */
public class PullDownView extends LinearLayout implements AbsListView.OnScrollListener, View.OnClickListener {

    public interface OnPullDownListener {
        void onRefresh();

        void onLoadMore();
    }

    final ListView listView;
    final TextView headerView;
    final TextView footerView;
    final int refreshHeight;
    final int touchSlop;
    OnPullDownListener pullDownListener;

    boolean refreshing;
    boolean pulling;
    boolean loadMoreEnabled;
    boolean loadingMore;
    boolean noMoreData;
    boolean lastRowVisible;
    float downY;

    public PullDownView(Context context) {
        this(context, null);
    }

    public PullDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshHeight = context.getResources().getDimensionPixelSize(R.dimen.pitch4) * 12;

        listView = new ListView(context);
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        // A list lays out a row of height 0 at its text's height, so the idle header is also gone and held
        // to 0 high; a set height above 0 (pulling, refreshing) still shows it.
        headerView.setMaxHeight(0);
        listView.addHeaderView(headerView, null, false);
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setMinHeight(refreshHeight);
        footerView.setOnClickListener(this);
        listView.setOnScrollListener(this);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ListView getListView() {
        return listView;
    }

    public void setOnPullDownListener(OnPullDownListener listener) {
        pullDownListener = listener;
    }

    /**
     * Adds the load-more footer; from then on reaching the end of the list loads the next page.
     */
    public void enableLoadMore() {
        if (!loadMoreEnabled) {
            loadMoreEnabled = true;
            footerView.setText("加载更多");
            listView.addFooterView(footerView, null, false);
        }
    }

    /**
     * Shows the header in its refreshing state, for a load the screen starts itself.
     */
    public void showRefreshing() {
        refreshing = true;
        setHeaderHeight(refreshHeight);
        headerView.setText("正在刷新…");
    }

    public void refreshComplete() {
        refreshing = false;
        noMoreData = false;
        setHeaderHeight(0);
        if (loadMoreEnabled) {
            footerView.setText("加载更多");
        }
    }

    public void loadMoreComplete() {
        loadingMore = false;
        if (loadMoreEnabled && !noMoreData) {
            footerView.setText("加载更多");
        }
    }

    /**
     * Puts the header back to its idle, hidden state.
     */
    public void resetHeader() {
        refreshing = false;
        pulling = false;
        setHeaderHeight(0);
    }

    /**
     * The last page is in: the footer says so and the end of the list no longer loads.
     */
    public void showNoMoreData() {
        noMoreData = true;
        loadingMore = false;
        if (loadMoreEnabled) {
            footerView.setText("没有更多了");
        }
    }

    void setHeaderHeight(int height) {
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) headerView.getLayoutParams();
        params.height = height;
        headerView.setLayoutParams(params);
        headerView.setVisibility(height > 0 ? VISIBLE : GONE);
    }

    boolean isListAtTop() {
        return listView.getFirstVisiblePosition() == 0
                && (listView.getChildCount() == 0 || listView.getChildAt(0).getTop() >= listView.getPaddingTop());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!refreshing && ev.getY() - downY > touchSlop && isListAtTop()) {
                    pulling = true;
                }
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                int height = (int) Math.max(0, (ev.getY() - downY) / 2);
                setHeaderHeight(Math.min(height, refreshHeight * 2));
                headerView.setText(height >= refreshHeight ? "松开刷新" : "下拉刷新");
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                if (headerView.getLayoutParams().height >= refreshHeight) {
                    showRefreshing();
                    if (pullDownListener != null) {
                        pullDownListener.onRefresh();
                    }
                } else {
                    setHeaderHeight(0);
                }
                break;
        }
        return true;
    }

    /**
     * Loads more when a scroll by the user comes to rest at the end of the list.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && lastRowVisible) {
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int rows = totalItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
        lastRowVisible = rows > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
    }

    @Override
    public void onClick(View v) {
        loadMore();
    }

    void loadMore() {
        if (loadMoreEnabled && !loadingMore && !noMoreData && !refreshing && pullDownListener != null) {
            loadingMore = true;
            footerView.setText("正在加载…");
            pullDownListener.onLoadMore();
        }
    }
}
