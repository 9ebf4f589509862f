/*
 * Adapter that shows XSNoteDepth items as XSNoteDepthView rows, with the display mode fixed at
 * construction and passed to every new row. The click listener is copied into each row when it is
 * created, so it must be assigned before the list first draws.
 */
package com.renlerio.lol.ui.notedepth;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renlerio.cr.R;
import com.renlerio.lol.base.LibBaseAdapter;
import com.renlerio.lol.bean.XSNoteDepth;
import com.renlerio.lol.ui.listener.OnAdapterViewClickListener;
import com.renlerio.support.view.XSNoteDepthView;

/**
 * Builds XSNoteDepthView rows directly in getView instead of using the base class's createView
 * and bindView hooks.
 */
public class NoteDepthAdapter extends LibBaseAdapter {

    final int displayMode;
    int padding;
    public OnAdapterViewClickListener adapterViewClickListener;

    public NoteDepthAdapter(Context context, int displayMode) {
        // No initial data is passed to the base adapter; getItem later returns whatever data it
        // has been given.
        super(context, null);
        padding = context.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.pitch2);
        this.displayMode = displayMode;
    }

    @Override
    protected final View createView(View view, ViewGroup parent) {
        return null;
    }

    @Override
    protected final void bindView(View view, Object obj) {

    }

    public View getView(int position, View view, ViewGroup parent) {
        XSNoteDepthView noteDepthView = null;
        Object obj = getItem(position);
        if (view == null) {
            noteDepthView = new XSNoteDepthView(context, displayMode);
            noteDepthView.setBackgroundResource(R.drawable.selec_gray_blue);
            // Only newly created rows get the listener, so changing adapterViewClickListener later
            // does not reach rows that already exist.
            noteDepthView.setAdapterViewClickListener(adapterViewClickListener);
        } else {
            noteDepthView = (XSNoteDepthView) view;
        }
        // Position is reset on every bind so a recycled row reports the row it now shows.
        noteDepthView.position = position;
        noteDepthView.setData((XSNoteDepth) obj);
        return noteDepthView;
    }

}
