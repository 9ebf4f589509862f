package com.lib.basic.source;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lib.basic.utils.ViewVH;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter with header views above its content rows and an optional footer view
 * below them (footerView with footerCount 1). Subclasses give the content rows; the bind call gets
 * the adapter position, headers included, and the view-type call the content index.
 */
public abstract class HeaderRecyclerView extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    static final int TYPE_HEADER = Integer.MIN_VALUE;
    static final int TYPE_FOOTER = Integer.MIN_VALUE / 2;

    final List<View> headerViews = new ArrayList<View>(1);

    public int headerCount;

    public View footerView;

    public int footerCount;

    public void addHeaderView(View view) {
        headerViews.add(view);
        headerCount = headerViews.size();
        notifyDataSetChanged();
    }

    public abstract int getContentItemCount();

    public int getContentItemViewType(int index) {
        return 0;
    }

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public int getItemCount() {
        return headerCount + getContentItemCount() + footerCount;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount) {
            return TYPE_HEADER + position;
        }
        int index = position - headerCount;
        return index < getContentItemCount() ? getContentItemViewType(index) : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new ViewVH<View>(footerView);
        }
        if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headerViews.size()) {
            return new ViewVH<View>(headerViews.get(viewType - TYPE_HEADER));
        }
        return onCreateContentViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position >= headerCount && position < headerCount + getContentItemCount()) {
            onBindContentViewHolder(holder, position);
        }
    }
}
