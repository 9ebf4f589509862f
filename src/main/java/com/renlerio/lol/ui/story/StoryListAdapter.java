/*
 * Feeds a list of notes into StoryItemView rows on a header-capable recycler base, with a
 * StoryUIHandler doing the binding and click handling. Every row's clicks come back to this
 * adapter's onClick, which resolves the note from the clicked view's data_index tag and hands it
 * to the handler. Each bind also reports the cached item count and the position to an optional
 * scroll callback.
 */
package com.renlerio.lol.ui.story;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.RequestManager;
import com.lib.basic.source.HeaderRecyclerView;
import com.lib.basic.utils.ViewVH;
import com.renlerio.cr.R;
import com.renlerio.lol.bean.XSNote;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.ui.listener.AdapterScrollCallback;

import java.util.ArrayList;

public class StoryListAdapter extends HeaderRecyclerView implements View.OnClickListener {

	Context context;
	public ArrayList<XSNote> notes;
	int itemPadding;
	int itemCount;
	public AdapterScrollCallback scrollCallback;
	StoryUIHandler uiHandler;

	RequestManager glideManager;

	public StoryListAdapter(Context context) {
		super();
		this.context = context;
		setHasStableIds(true);
		notes = new ArrayList<XSNote>(0);
		uiHandler = new StoryUIHandler();

		itemPadding = context.getResources().getDimensionPixelSize(
				R.dimen.pitch2);
		// Width left for content, for example a 1080px screen with a 4px pitch2 gives 1080 - 88 =
		// 992.
		uiHandler.contentWidth = AppManager.getInstance().screenWidth - itemPadding * 22;
	}

	@Override
	public final int getContentItemCount() {
		// Cached here so that onBindContentViewHolder can report the count without re-reading the
		// list.
		itemCount = notes.size();
		return itemCount;

	}

	@Override
	public final RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
		StoryItemView itemView = new StoryItemView(context);
		// Horizontal padding is five pitches on each side, with two pitches at the bottom.
		itemView.setPadding(itemPadding * 5, 0, 5 * itemPadding,
				itemPadding * 2);
		uiHandler.setItemClickListener(itemView, this);
		ViewVH vh = new ViewVH(itemView);
		vh.setViewId(R.id.item_view_story);
		return vh;

	}

	@Override
	public final void onBindContentViewHolder(RecyclerView.ViewHolder holder, int position) {

		ViewVH vh = (ViewVH) holder;
		StoryItemView itemView = (StoryItemView) vh.view;
		XSNote note = notes.get(position);
		uiHandler.bindItem(itemView, note, position);
		// Reported only for a non-empty list with a registered callback.
		if (itemCount > 0 && scrollCallback != null) {
			scrollCallback.onBindItem(itemCount, position);
		}

	}

	@Override
	public void onClick(View v) {
		Object indexTag = v.getTag(R.id.data_index);
		int adapterPosition = -1;
		XSNote comment = null;
		// A missing or non-Integer tag gives position -1 and a null note; an out-of-range index
		// keeps the position but passes a null note.
		if (indexTag != null && indexTag instanceof Integer) {
			adapterPosition = (Integer) indexTag;
			if (adapterPosition >= 0 && adapterPosition < notes.size()) {
				comment = notes.get(adapterPosition);
			}
		}
		uiHandler.onItemClick(v, comment, context, adapterPosition);
	}
}
