/*
 * Keeps a copy of the nearest section row drawn over the top of the list. On every scroll,
 * updatePinned looks back from the first visible position for a row of a pinned type, builds the
 * copy through the adapter's getView, measures and lays it out, and sets pinnedOffset from the
 * next visible section row. dispatchDraw paints the copy after the rows, and dispatchTouchEvent
 * turns gestures that start on it into clicks. pinnedView, pinnedPosition and pinnedOffset are
 * shared by these steps; a data change or a new adapter clears the copy, and the next scroll
 * builds it again.
 */
package com.lib.support.sectionlv;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose section rows (rows of a view type the adapter calls pinned) stay at the top
 * while the rows of their section scroll under them; the next section row pushes the previous one
 * up and out. A tap on the pinned copy clicks the clickable view under the finger, or else the
 * section row as a list item.
 */
public class PinnedSectionListView extends ListView {

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    PinnedSectionListAdapter pinnedAdapter;
    OnScrollListener userScrollListener;
    /** A copy of the current section row, drawn over the list; null when none is pinned. */
    View pinnedView;
    /**
     * Adapter position of the row that pinnedView copies; -1 when none is pinned.
     */
    int pinnedPosition = -1;
    /**
     * View type of pinnedView, so that it is passed back to getView as convertView only for a row
     * of the same type.
     */
    int pinnedType = -1;
    /** 0, or how far the next section row has pushed the pinned row up (negative). */
    int pinnedOffset;
    /**
     * Set on ACTION_DOWN and kept for the whole gesture, so a touch that starts on the copy never
     * reaches the rows under it.
     */
    boolean touchOnPinned;

    /**
     * Positions may shift when the data changes, so the copy is dropped rather than kept pointing
     * at the wrong row.
     */
    final DataSetObserver dataWatcher = new DataSetObserver() {
        @Override
        public void onChanged() {
            pinnedView = null;
            pinnedPosition = -1;
        }

        @Override
        public void onInvalidated() {
            pinnedView = null;
            pinnedPosition = -1;
        }
    };

    /**
     * Installed once in the constructor; every scroll report first updates the pinned copy, then
     * goes on to the listener set from outside.
     */
    final OnScrollListener scrollWatcher = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (userScrollListener != null) {
                userScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            updatePinned(firstVisibleItem, visibleItemCount);
            if (userScrollListener != null) {
                userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    };

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Calling super here goes past the override below, which only stores the outside listener,
        // so scrollWatcher stays in place.
        super.setOnScrollListener(scrollWatcher);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        userScrollListener = listener;
    }

    /**
     * An adapter without the pinned interface leaves pinnedAdapter null, and updatePinned then
     * pins nothing. The old adapter is unregistered first so its changes stop clearing the copy.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (pinnedAdapter != null) {
            pinnedAdapter.unregisterDataSetObserver(dataWatcher);
        }
        pinnedAdapter = adapter instanceof PinnedSectionListAdapter
                ? (PinnedSectionListAdapter) adapter : null;
        if (pinnedAdapter != null) {
            pinnedAdapter.registerDataSetObserver(dataWatcher);
        }
        pinnedView = null;
        pinnedPosition = -1;
        super.setAdapter(adapter);
    }

    /**
     * Positions are those of getAdapter(), so header rows added to the list count as well.
     */
    boolean isPinned(ListAdapter adapter, int position) {
        int type = adapter.getItemViewType(position);
        // header and footer views have a negative type
        return type >= 0 && pinnedAdapter.isItemViewTypePinned(type);
    }

    /**
     * Example: rows 0 and 6 are section rows and first is 3, so section is 0. With a pinned height
     * of 40 and row 6's top 25 below the padding, pinnedOffset is 25 - 40 = -15, and the copy's
     * bottom meets row 6's top.
     */
    void updatePinned(int first, int visibleCount) {
        ListAdapter adapter = getAdapter();
        int section = -1;
        if (pinnedAdapter != null && visibleCount > 0) {
            for (int p = first; p >= 0; p--) {
                if (isPinned(adapter, p)) {
                    section = p;
                    break;
                }
            }
        }
        // No copy when the section row itself is first and shows in full; getChildAt(0) exists
        // because visibleCount was above 0 for section to be found.
        if (section < 0 || (section == first && getChildAt(0).getTop() >= getPaddingTop())) {
            pinnedView = null;
            pinnedPosition = -1;
            invalidate();
            return;
        }
        if (section != pinnedPosition || pinnedView == null) {
            int type = adapter.getItemViewType(section);
            pinnedView = adapter.getView(section, type == pinnedType ? pinnedView : null, this);
            pinnedType = type;
            pinnedPosition = section;
            ViewGroup.LayoutParams lp = pinnedView.getLayoutParams();
            // A fixed positive height is kept; otherwise the copy takes the height it wants. Its
            // width is the list's width inside the padding.
            int heightSpec = lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            pinnedView.measure(MeasureSpec.makeMeasureSpec(
                    getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY), heightSpec);
            // Laid out at 0,0 because dispatchDraw and the touch code move it by padding and
            // offset instead.
            pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
        }
        pinnedOffset = 0;
        for (int i = 1; i < visibleCount; i++) {
            if (isPinned(adapter, first + i)) {
                int top = getChildAt(i).getTop() - getPaddingTop();
                if (top < pinnedView.getHeight()) {
                    pinnedOffset = top - pinnedView.getHeight();
                }
                break;
            }
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after super so the copy sits on top of the rows.
        if (pinnedView != null) {
            canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
            pinnedView.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Uses the same box that dispatchDraw paints, including a negative pinnedOffset while the copy
     * is pushed up.
     */
    boolean isOnPinned(MotionEvent ev) {
        float top = getPaddingTop() + pinnedOffset;
        return pinnedView != null && ev.getY() >= top && ev.getY() < top + pinnedView.getHeight()
                && ev.getX() >= getPaddingLeft() && ev.getX() < getWidth() - getPaddingRight();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touchOnPinned = isOnPinned(ev);
        }
        if (!touchOnPinned) {
            return super.dispatchTouchEvent(ev);
        }
        // Only an UP that ends on the copy clicks; CANCEL, or an UP that has moved off, just ends
        // the gesture.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touchOnPinned = false;
            if (action == MotionEvent.ACTION_UP && isOnPinned(ev)) {
                // Subtracts the same shift that dispatchDraw applies, so the point is in the
                // copy's own coordinates.
                View target = findClickable(pinnedView, ev.getX() - getPaddingLeft(),
                        ev.getY() - getPaddingTop() - pinnedOffset);
                if (target != null) {
                    target.performClick();
                } else {
                    // No clickable child was hit, so the list's item click listener gets the
                    // section row at its position.
                    performItemClick(pinnedView, pinnedPosition, getAdapter().getItemId(pinnedPosition));
                }
            }
        }
        return true;
    }

    /**
     * The innermost clickable view of v at (x, y), given in v's coordinates; null when none.
     */
    static View findClickable(View v, float x, float y) {
        // Children are tried from last to first, so the one drawn on top wins, and the search goes
        // down into it before v itself is considered.
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
                        && y >= child.getTop() && y < child.getBottom()) {
                    View found = findClickable(child, x - child.getLeft(), y - child.getTop());
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return v.isClickable() ? v : null;
    }
}
