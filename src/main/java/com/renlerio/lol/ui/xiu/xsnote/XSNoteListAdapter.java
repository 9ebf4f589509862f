/*
 * Displays a feed that mixes notes and native ads, with an optional header at adapter position 0
 * that shifts every item index by headerCount(). Note rows are filled by a ContentBinder of the
 * kind the detail screen uses, and ad rows by an ADHandler; both get this adapter's requestManager
 * on every bind. Each row stores its items index as a tag. onClick uses that index either to hand
 * the tap to ADHandler or to open XSNoteDetailActivity for the note.
 */
package com.renlerio.lol.ui.xiu.xsnote;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.RequestManager;
import com.lib.basic.ad.XSNativeAdIn;
import com.lib.basic.utils.ViewVH;
import com.renlerio.cr.R;
import com.renlerio.lol.bean.XSNote;
import com.renlerio.lol.handler.ADHandler;
import com.renlerio.support.view.AdNewsItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of notes (XSNote) with native ads (XSNativeAdIn) among them, under an optional header
 * view. A note tap opens its detail screen.
 */
public class XSNoteListAdapter extends RecyclerView.Adapter<ViewVH<View>> implements View.OnClickListener {

    static final int TYPE_HEADER = 0, TYPE_NOTE = 1, TYPE_AD = 2;

    final Activity activity;
    public RequestManager requestManager;
    public final List<Object> items = new ArrayList<Object>();
    /**
     * The binder's requestManager is copied from the adapter on each bind, so a requestManager
     * assigned after construction still reaches it.
     */
    final XSNoteDetailAdapter.ContentBinder binder = new XSNoteDetailAdapter.ContentBinder();
    final ADHandler adHandler = new ADHandler();
    View headerView;

    public XSNoteListAdapter(Activity activity) {
        this.activity = activity;
    }

    /** Shows this view above the notes; null removes it. */
    public final void setHeaderView(View view) {
        headerView = view;
        // Adding or removing the header shifts every position by one, so the whole list is
        // refreshed.
        notifyDataSetChanged();
    }

    /**
     * This is the offset between adapter positions and items indexes: 1 with a header, 0 without.
     * For example, position 3 with a header shows items[2].
     */
    final int headerCount() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return items.size() + headerCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return TYPE_HEADER;
        }
        // Anything that is not an ad is treated as a note row.
        return items.get(position - headerCount()) instanceof XSNativeAdIn ? TYPE_AD : TYPE_NOTE;
    }

    @Override
    public ViewVH<View> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_HEADER) {
            // The header is one view; it leaves a parent it had before joining this list.
            if (headerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) headerView.getParent()).removeView(headerView);
            }
            view = headerView;
        } else if (viewType == TYPE_AD) {
            AdNewsItemView adView = new AdNewsItemView(activity);
            adView.setBackgroundColor(Color.WHITE);
            // The ad view is given to ADHandler together with this adapter as its click listener,
            // and onClick is where that tap is handled.
            ADHandler.setAdClickListener(adView, this);
            view = adView;
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.item_xsnote, parent, false);
            // Only note rows get this listener here; the header gets none.
            view.setOnClickListener(this);
        }
        return new ViewVH<View>(view);
    }

    @Override
    public void onBindViewHolder(ViewVH<View> holder, int position) {
        if (position < headerCount()) {
            // Header rows have nothing to bind.
            return;
        }
        Object item = items.get(position - headerCount());
        // The tag holds the items index, not the adapter position, so onClick can index items
        // without subtracting the header.
        holder.itemView.setTag(R.id.data_index, position - headerCount());
        if (item instanceof XSNote) {
            binder.requestManager = requestManager;
            binder.bind(holder.itemView, (XSNote) item);
        } else {
            adHandler.requestManager = requestManager;
            adHandler.bindAd((AdNewsItemView) holder.itemView, (XSNativeAdIn) item, position - headerCount());
        }
    }

    @Override
    public void onClick(View v) {
        Object index = v.getTag(R.id.data_index);
        // Skips views without the tag, such as the header, and indexes past the end of a list that
        // has shrunk since binding.
        if (!(index instanceof Integer) || (Integer) index >= items.size()) {
            return;
        }
        Object item = items.get((Integer) index);
        if (item instanceof XSNativeAdIn) {
            ADHandler.onAdClick(v, (XSNativeAdIn) item);
        } else if (item instanceof XSNote) {
            Intent intent = new Intent(activity, XSNoteDetailActivity.class);
            intent.putExtra("noteId", "" + ((XSNote) item).noteId);
            activity.startActivity(intent);
        }
    }
}
