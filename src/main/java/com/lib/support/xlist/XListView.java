/*
 * Shows a ListAdapter in a two-column staggered RecyclerView held inside a PullToRefreshBase.
 * Bridge turns the ListAdapter into a RecyclerView adapter, and the DataSetObserver passes the
 * ListAdapter's changes on to it. A scroll listener on the RecyclerView watches for the footer row
 * to appear and starts a load, which loadingMore blocks from repeating until stopLoadMore. Refresh
 * goes the other way: the pull view's listener calls onRefresh, and stopRefresh hides its header.
 */
package com.lib.support.xlist;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lib.support.pulltorefresh.PullToRefreshBase;

/**
 * A waterfall list: the adapter's rows fill two columns, each row going under the column that
 * ends higher, so rows of different heights pack without gaps. With pull refresh on, pulling down
 * at the top calls onRefresh until stopRefresh; with pull load on, a footer row ends the list and
 * scrolling it into sight calls onLoadMore until stopLoadMore. Row clicks report the position
 * counting the refresh header as row 0, so row i of the adapter is position i + 1.
 */
public class XListView extends PLA_AdapterView<ListAdapter> {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Kept apart from the adapter's own row types, which getItemViewType passes through unchanged.
     */
    static final int TYPE_FOOTER = Integer.MIN_VALUE;
    static final String LOAD_HINT = "上拉加载更多";

    final PullToRefreshBase<RecyclerView> pullView;
    final RecyclerView recycler;
    final StaggeredGridLayoutManager layoutManager =
            new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    /**
     * One view for the footer row, handed out by onCreateViewHolder for the footer type; its text
     * shows whether a load is running.
     */
    final TextView footer;
    final Bridge bridge = new Bridge();
    ListAdapter adapter;
    IXListViewListener listener;
    AbsListView.OnScrollListener scrollListener;
    boolean pullLoad;
    boolean loadingMore;

    final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            bridge.notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            bridge.notifyDataSetChanged();
        }
    };

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullView = new PullToRefreshBase<RecyclerView>(context, null) {
            @Override
            protected RecyclerView createRefreshableView(Context context) {
                return new RecyclerView(context);
            }

            @Override
            protected boolean isReadyForPull() {
                // The list is at its top when it can no longer scroll up, so a downward drag there
                // is a pull.
                return !getRefreshableView().canScrollVertically(-1);
            }
        };
        // Pulling is off until setPullRefreshEnable(true).
        pullView.setMode(PullToRefreshBase.Mode.DISABLED);
        pullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });
        addView(pullView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        footer.setPadding(0, padding, 0, padding);
        footer.setText(LOAD_HINT);
        recycler = pullView.getRefreshableView();
        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(bridge);
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(null, newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only a downward scroll counts. With 10 rows and pull load on, the item count is
                // 11 and the footer is position 10, so a load starts once position 10 is the last
                // one visible.
                if (dy > 0 && pullLoad && !loadingMore && listener != null
                        && lastVisiblePosition() == bridge.getItemCount() - 1) {
                    loadingMore = true;
                    footer.setText("正在加载…");
                    listener.onLoadMore();
                }
            }
        });
    }

    /**
     * Takes the highest of the last visible positions of the two columns, for example 10 from 8
     * and 10; RecyclerView.NO_POSITION when none shows.
     */
    int lastVisiblePosition() {
        int last = RecyclerView.NO_POSITION;
        for (int p : layoutManager.findLastVisibleItemPositions(null)) {
            last = Math.max(last, p);
        }
        return last;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Rebuilds the rows, including when adapter is null, which leaves only the footer if pull
        // load is on.
        bridge.notifyDataSetChanged();
    }

    public void setPullRefreshEnable(boolean enable) {
        pullView.setMode(enable ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.DISABLED);
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoad = enable;
        // Turning pull load on or off adds or removes the footer row, so the rows are rebuilt.
        bridge.notifyDataSetChanged();
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    /**
     * Told of scroll-state changes only, in AbsListView's state numbers; the view argument is
     * null, as this list is no AbsListView.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        scrollListener = listener;
    }

    public void stopRefresh() {
        pullView.onRefreshComplete();
    }

    public void stopLoadMore() {
        // Lets the next scroll to the footer start another load.
        loadingMore = false;
        footer.setText(LOAD_HINT);
    }

    /**
     * Shows the ListAdapter's rows in the RecyclerView, each in a frame that keeps the row view
     * for reuse as getView's convertView; the footer row spans both columns.
     */
    final class Bridge extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        int rows() {
            return adapter == null ? 0 : adapter.getCount();
        }

        @Override
        public int getItemCount() {
            return rows() + (pullLoad ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            // Any position past the adapter's rows can only be the footer.
            return position < rows() ? adapter.getItemViewType(position) : TYPE_FOOTER;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            boolean isFooter = viewType == TYPE_FOOTER;
            // Each adapter row gets a new, empty frame; the row view itself is put into it when
            // bound.
            View view = isFooter ? footer : new FrameLayout(getContext());
            StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The footer spans both columns; rows take one.
            lp.setFullSpan(isFooter);
            view.setLayoutParams(lp);
            final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
            };
            if (!isFooter) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Read at click time, so the position stays right after rows are added or
                        // removed; NO_POSITION while it is unknown.
                        int index = holder.getAdapterPosition();
                        if (index != RecyclerView.NO_POSITION) {
                            // The frame's first child is the row view put there by
                            // onBindViewHolder.
                            performItemClick(((ViewGroup) v).getChildAt(0), index + 1, adapter.getItemId(index));
                        }
                    }
                });
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The footer has nothing to bind.
            if (position >= rows()) {
                return;
            }
            FrameLayout frame = (FrameLayout) holder.itemView;
            // The frame was recycled for this view type, so its row is passed back as convertView;
            // a different view returned by getView replaces it.
            View old = frame.getChildCount() > 0 ? frame.getChildAt(0) : null;
            View row = adapter.getView(position, old, frame);
            if (row != old) {
                frame.removeAllViews();
                frame.addView(row);
            }
        }
    }
}
