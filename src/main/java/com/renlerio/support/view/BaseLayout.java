package com.renlerio.support.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlerio.cr.R;

/**
 * The frame of every BaseActivity screen: the title bar (R.layout.base_title_bar) on top, the
 * screen's own layout below it and the ad container (R.id.base_ad_rl, hidden until asked for) at
 * the bottom. While sliding is enabled, dragging the screen to the right past a third of its width
 * closes the activity.
 */
public class BaseLayout extends RelativeLayout {
    public RelativeLayout titleBar;
    public Button leftButton;
    public Button righButton;
    /**
     * The right-hand view of the title bar: the right button, or the view set by
     * setTitleBarRightView.
     */
    public View rightView;
    public TextView titleView;
    /**
     * setTitleBarButtons shows the back drawable for a left text equal to this.
     */
    public String backText = "back";

    RelativeLayout adLayout;
    View middleView;

    boolean slidingEnable;
    boolean sliding;
    float downX, downY;
    final int touchSlop;

    public BaseLayout(Context context, int layoutId, boolean hasScroll) {
        super(context);
        slidingEnable = hasScroll;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        LayoutInflater inflater = LayoutInflater.from(context);

        titleBar = (RelativeLayout) inflater.inflate(R.layout.base_title_bar, this, false);
        addView(titleBar);
        leftButton = (Button) titleBar.findViewById(R.id.titleBack);
        righButton = (Button) titleBar.findViewById(R.id.titleSave);
        rightView = righButton;
        titleView = (TextView) titleBar.findViewById(R.id.titleText);

        adLayout = new RelativeLayout(context);
        adLayout.setId(R.id.base_ad_rl);
        adLayout.setVisibility(View.GONE);
        LayoutParams adParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        adParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(adLayout, adParams);

        View content = inflater.inflate(layoutId, this, false);
        LayoutParams contentParams = (LayoutParams) content.getLayoutParams();
        contentParams.addRule(BELOW, R.id.base_title_bar_rl);
        contentParams.addRule(ABOVE, R.id.base_ad_rl);
        addView(content, contentParams);
    }

    /**
     * res is a layout whose root replaces the left button (keeping its id and place); 0 keeps the
     * default button. A Button root becomes leftButton; taps on any other root act as taps on
     * leftButton.
     */
    public void setTitleBarLeftView(int res) {
        if (res != 0) {
            View v = replaceInTitleBar(leftButton, res);
            if (v instanceof Button) {
                leftButton = (Button) v;
            } else {
                forwardClicks(v, leftButton);
            }
        }
    }

    /**
     * Like setTitleBarLeftView, for the right button.
     */
    public void setTitleBarRightView(int res) {
        if (res != 0) {
            View v = replaceInTitleBar(rightView, res);
            rightView = v;
            if (v instanceof Button) {
                righButton = (Button) v;
            } else {
                forwardClicks(v, righButton);
            }
        }
    }

    private static void forwardClicks(View from, final Button to) {
        from.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                to.performClick();
            }
        });
    }

    private View replaceInTitleBar(View old, int res) {
        View v = LayoutInflater.from(getContext()).inflate(res, titleBar, false);
        v.setId(old.getId());
        int index = titleBar.indexOfChild(old);
        titleBar.removeView(old);
        titleBar.addView(v, index, old.getLayoutParams());
        return v;
    }

    /**
     * res is a layout put in the middle of the title bar in place of the title text; 0 changes
     * nothing.
     */
    public void setTitleBarMiddleView(int res) {
        if (res != 0) {
            setTitleBarMiddleView(LayoutInflater.from(getContext()).inflate(res, titleBar, false));
        }
    }

    public void setTitleBarMiddleView(View v) {
        if (middleView != null) {
            titleBar.removeView(middleView);
        }
        middleView = v;
        titleView.setVisibility(View.GONE);
        ViewGroup.LayoutParams old = v.getLayoutParams();
        LayoutParams params = old instanceof LayoutParams ? (LayoutParams) old
                : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        titleBar.addView(v, params);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitleViewVisibilty(int visibility) {
        titleView.setVisibility(visibility);
    }

    public void setADViewVisible(int visibility) {
        adLayout.setVisibility(visibility);
    }

    public void setSlidingEnable(boolean enable) {
        slidingEnable = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!slidingEnable) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                sliding = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downX;
                // Only a mostly horizontal drag to the right starts sliding.
                if (dx > touchSlop && dx > 2 * Math.abs(ev.getRawY() - downY)) {
                    sliding = true;
                }
                break;
        }
        return sliding;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!slidingEnable) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                setTranslationX(Math.max(0, ev.getRawX() - downX));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                sliding = false;
                if (getTranslationX() > getWidth() / 3f && getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                } else {
                    animate().translationX(0).setDuration(200).start();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
