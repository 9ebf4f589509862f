/*
 * Drives list and layout widgets inside a Robolectric activity, using synthetic touches and
 * explicit layout passes. The helpers size a view to exactly 480 by 800 px. Every touch is at x =
 * 100: a down at y = 50, moves in 20 px steps, then an up. Each test counts listener calls in a
 * small int array, because anonymous listeners can only change the contents of an effectively
 * final array.
 */
package com.lib.support;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.basic.utils.Utils;
import com.lib.support.pulltorefresh.PullToRefreshBase;
import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.lib.support.view.FlowLayout;
import com.lib.support.xlist.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The list widgets' pull, last-item and paging callbacks, and the flow layout's line breaks. */
@RunWith(RobolectricTestRunner.class)
public class LibWidgetsTest {

    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Measures at exactly 480x800 and then lays the view out at the origin; a list creates its
     * visible rows during such a pass, so the tests call this after each change.
     */
    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
    }

    static void touch(View v, int action, float y) {
        long t = SystemClock.uptimeMillis();
        // Event time and down time share one timestamp; the final 0 is the meta state.
        MotionEvent e = MotionEvent.obtain(t, t, action, 100, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Moves run at y = 60, 80, and so on while they stay at or below to. For example, to = 90
     * sends moves at 60 and 80, then the up at 90, only 40 px past the down.
     */
    static void pull(View v, int to) {
        touch(v, MotionEvent.ACTION_DOWN, 50);
        for (int y = 60; y <= to; y += 20) touch(v, MotionEvent.ACTION_MOVE, y);
        touch(v, MotionEvent.ACTION_UP, to);
    }

    static List<String> items(int n) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < n; i++) l.add("item " + i);
        return l;
    }

    @Test
    public void pullToRefreshListRefreshesOnALongPullAndReportsTheLastItem() {
        PullToRefreshListView ptr = new PullToRefreshListView(activity, null);
        activity.setContentView(ptr, new ViewGroup.LayoutParams(-1, -1));
        final int[] calls = {0, 0};
        ptr.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            public void onRefresh(PullToRefreshBase<ListView> v) { calls[0]++; }
        });
        ptr.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            public void onLastItemVisible() { calls[1]++; }
        });
        ListView list = ptr.getRefreshableView();
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items(60)));
        layout(ptr);
        // A drag from 50 to 500 is the long pull; onRefreshComplete then ends that refresh, so the
        // second, 40 px pull is judged on its own.
        pull(ptr, 500);
        assertEquals(1, calls[0]);
        ptr.onRefreshComplete();
        layout(ptr);
        pull(ptr, 90);
        assertEquals("a short pull does not refresh", 1, calls[0]);

        assertEquals(0, calls[1]);
        // Row 59 is the last of 60. Two layouts at the end must report only once. Going back to
        // row 0 and then to the end again must report a second time, so the callback fires once
        // per arrival at the end, not once per layout.
        list.setSelection(59);
        layout(ptr);
        layout(ptr);
        assertEquals("reported once while the end stays in view", 1, calls[1]);
        list.setSelection(0);
        layout(ptr);
        list.setSelection(59);
        layout(ptr);
        assertEquals(2, calls[1]);
    }

    @Test
    public void waterfallListRefreshesAndLoadsTheNextPageAtTheEnd() {
        XListView x = new XListView(activity, null);
        activity.setContentView(x, new ViewGroup.LayoutParams(-1, -1));
        final int[] calls = {0, 0};
        x.setPullLoadEnable(true);
        x.setPullRefreshEnable(true);
        x.setXListViewListener(new XListView.IXListViewListener() {
            public void onRefresh() { calls[0]++; }
            public void onLoadMore() { calls[1]++; }
        });
        final List<String> data = items(40);
        x.setAdapter(new BaseAdapter() {
            public int getCount() { return data.size(); }
            public Object getItem(int i) { return data.get(i); }
            public long getItemId(int i) { return i; }
            public View getView(int i, View c, ViewGroup p) {
                TextView t = new TextView(p.getContext());
                // Row heights cycle through 60, 100 and 140 px, so rows are uneven.
                t.setHeight(60 + (i % 3) * 40);
                return t;
            }
        });
        layout(x);
        pull(x, 500);
        assertEquals(1, calls[0]);
        x.stopRefresh();
        layout(x);
        assertEquals(0, calls[1]);
        // This path follows XListView's child nesting down to its RecyclerView; if that nesting
        // changes, this cast fails.
        RecyclerView rv = (RecyclerView) ((ViewGroup) ((ViewGroup) x.getChildAt(0)).getChildAt(1)).getChildAt(0);
        // Scrolling far past the content stops at the end, and the next layout must call
        // onLoadMore exactly once.
        rv.scrollBy(0, 100000);
        layout(x);
        assertEquals(1, calls[1]);
        // 23 items at ten a page give 3, so a partly filled last page still counts.
        assertEquals("pages of ten", 3, Utils.calcPage(23, 10));
    }

    @Test
    public void flowLayoutBreaksLinesWhereTheWidthEnds() {
        FlowLayout flow = new FlowLayout(activity, null);
        // Each line of 250 px fits two 100 px children, since a third would need 300 px. Lines
        // therefore hold children 0–1, 2–3 and 4. Three lines of 40 px give a height of 120, child
        // 2 starts line two at left 0 and top 40, and child 3 sits at left 100.
        for (int i = 0; i < 5; i++) flow.addView(new View(activity), new ViewGroup.LayoutParams(100, 40));
        flow.measure(View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        flow.layout(0, 0, 250, flow.getMeasuredHeight());
        assertEquals(120, flow.getMeasuredHeight());
        assertEquals(0, flow.getChildAt(2).getLeft());
        assertEquals(40, flow.getChildAt(2).getTop());
        assertEquals(100, flow.getChildAt(3).getLeft());
    }
}
