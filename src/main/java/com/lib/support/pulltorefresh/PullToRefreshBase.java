package com.lib.support.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A view of type T under a header that a downward pull reveals. Pulling while T is at its top and
 * letting go with the header at full height shows "refreshing" and calls the OnRefreshListener;
 * onRefreshComplete hides the header again. setRefreshing() shows the header without calling the
 * listener, for refreshes started in code.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /** No pulling. */
        DISABLED,
        /** Pulling down from the top refreshes. */
        PULL_FROM_START
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    /** The header grows by half the finger's travel. */
    static final float FRICTION = 2f;

    final TextView header;
    /** Holds the refreshable view and, for lists, their empty view. */
    final FrameLayout content;
    final T refreshableView;
    final int refreshHeight;
    final int touchSlop;

    Mode mode = Mode.PULL_FROM_START;
    OnRefreshListener<T> refreshListener;
    boolean refreshing;
    boolean pulling;
    float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshHeight = (int) (56 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        content = new FrameLayout(context);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        refreshableView = createRefreshableView(context);
        content.addView(refreshableView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    protected abstract T createRefreshableView(Context context);

    /**
     * True when the refreshable view shows its very top, so a downward drag is a pull.
     */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
    }

    public final void setRefreshing() {
        refreshing = true;
        showHeader("正在刷新…", refreshHeight);
    }

    public final void onRefreshComplete() {
        refreshing = false;
        showHeader("", 0);
    }

    /**
     * Shows the pull hint for a moment, so the user sees the view can be pulled.
     */
    public final void demo() {
        if (mode == Mode.DISABLED || refreshing) {
            return;
        }
        showHeader("下拉刷新", refreshHeight);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!refreshing && !pulling) {
                    showHeader("", 0);
                }
            }
        }, 800);
    }

    void showHeader(String text, int height) {
        header.setText(text);
        header.getLayoutParams().height = height;
        header.requestLayout();
    }

    boolean canPull() {
        return mode != Mode.DISABLED && !refreshing;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            pulling = ev.getY() - downY > touchSlop && isReadyForPull();
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canPull()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Nothing below took the touch: the pull is watched from here.
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!pulling) {
                    pulling = ev.getY() - downY > touchSlop && isReadyForPull();
                }
                if (pulling) {
                    int height = (int) Math.max(0, (ev.getY() - downY) / FRICTION);
                    showHeader(height >= refreshHeight ? "松开刷新" : "下拉刷新", height);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP
                            && header.getLayoutParams().height >= refreshHeight) {
                        setRefreshing();
                        if (refreshListener != null) {
                            refreshListener.onRefresh(this);
                        }
                    } else {
                        showHeader("", 0);
                    }
                }
                break;
        }
        return true;
    }
}
