/*
 * Feeds a RecyclerView with one group header followed by note rows, choosing each row's type by
 * whether the item is a GroupInfo. Rows are built in onCreateViewHolder with this adapter as their
 * click listener and filled in onBindViewHolder. onClick turns a tap back into an index into
 * items, then either reports a join or quit request or opens the note. Binding near the end also
 * drives paging through the shared loading flag, which the owner must reset after each page.
 */
package com.renlerio.lol.ui.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lib.basic.listener.OnLoadMoreListener;
import com.lib.basic.utils.ViewVH;
import com.renlerio.cr.R;
import com.renlerio.lol.bean.GroupInfo;
import com.renlerio.lol.bean.XSNote;
import com.renlerio.lol.ui.listener.CallBackListener;
import com.renlerio.lol.ui.xiu.xsnote.XSNoteDetailActivity;
import com.renlerio.support.view.NoteViewSuper;

import java.util.ArrayList;
import java.util.List;

/**
 * A group's notes under its header: items holds the GroupInfo at index 0, then XSNote rows. The
 * header's join button goes to clickListener with "index", "group_id" and "action" ("join", or
 * "quit" for a member); a note tap opens the note. Binding one of the last two rows asks
 * callBackListener for the next page while loading is false.
 */
public class GroupNoteListAdapter extends RecyclerView.Adapter<ViewVH<View>> implements View.OnClickListener {
    static final int TYPE_HEADER = 0, TYPE_NOTE = 1;

    final Context context;
    public final List<Object> items = new ArrayList<Object>();
    /**
     * Set here when a page is requested; it stays true, blocking further requests, until the owner
     * clears it.
     */
    public boolean loading;
    public CallBackListener clickListener;
    public OnLoadMoreListener callBackListener;

    public GroupNoteListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any item that is not a GroupInfo is treated as a note and later cast to XSNote.
        return items.get(position) instanceof GroupInfo ? TYPE_HEADER : TYPE_NOTE;
    }

    @Override
    public ViewVH<View> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_HEADER) {
            GroupItemView header = new GroupItemView(context);
            header.setBackgroundResource(R.drawable.selector_white_blue);
            // Only the header's join button is clickable, not the header as a whole.
            header.joinButton.setOnClickListener(this);
            view = header;
        } else {
            NoteViewSuper noteView = new NoteViewSuper(context);
            noteView.setBackgroundResource(R.drawable.selector_white_blue);
            noteView.setOnClickListener(this);
            view = noteView;
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewVH<View>(view);
    }

    @Override
    public void onBindViewHolder(ViewVH<View> holder, int position) {
        Object item = items.get(position);
        if (item instanceof GroupInfo) {
            GroupHandler.bind((GroupItemView) holder.itemView, (GroupInfo) item, position);
        } else {
            // The position is stored on the view so onClick can find the note again.
            holder.itemView.setTag(R.id.data_index, position);
            ((NoteViewSuper) holder.itemView).setNote((XSNote) item, position);
        }
        // With 12 items (header plus 11 notes), binding position 10 or 11 requests a page; a list
        // of 2 or fewer items never pages.
        if (!loading && callBackListener != null && items.size() > 2 && position >= items.size() - 2) {
            loading = true;
            callBackListener.onLoadMore();
        }
    }

    @Override
    public void onClick(View v) {
        // Header join buttons and note views share this listener and are told apart by the view
        // id.
        if (v.getId() == R.id.view_group_item_join_btn) {
            Object tag = v.getTag(v.getId());
            if (tag instanceof Integer && clickListener != null) {
                GroupInfo info = (GroupInfo) items.get((Integer) tag);
                Bundle bundle = new Bundle();
                bundle.putInt("index", (Integer) tag);
                bundle.putString("group_id", info.groupId);
                bundle.putString("action", info.isMember() ? "quit" : "join");
                clickListener.onCallBack(v, bundle);
            }
        } else {
            Object index = v.getTag(R.id.data_index);
            if (index instanceof Integer && items.get((Integer) index) instanceof XSNote) {
                Intent intent = new Intent(context, XSNoteDetailActivity.class);
                // The id is turned into a string for the "noteId" extra.
                intent.putExtra("noteId", "" + ((XSNote) items.get((Integer) index)).noteId);
                context.startActivity(intent);
            }
        }
    }
}
