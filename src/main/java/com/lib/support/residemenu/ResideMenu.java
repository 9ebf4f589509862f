package com.lib.support.residemenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A side menu behind an activity's screen. attachToActivity puts the menu under the screen;
 * openMenu shrinks the screen and slides it right to show the menu, closeMenu brings it back.
 * A sideways swipe opens (to the right) or closes (to the left) the menu, except when it starts
 * on an ignored view such as a pager; a tap on the shrunk screen closes it too.
 */
public class ResideMenu extends FrameLayout {

    public interface OnMenuListener {
        void openMenu();

        void closeMenu();
    }

    static final float SCALE = 0.7f;

    final FrameLayout menuHolder;
    final List<View> ignoredViews = new ArrayList<View>();
    final int touchSlop;
    View screen;
    OnMenuListener menuListener;
    boolean opened;
    float downX;
    float downY;
    boolean swipeAllowed;

    public ResideMenu(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        menuHolder = new FrameLayout(context);
        menuHolder.setAlpha(0f);
        addView(menuHolder, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Moves the activity's screen into this view, over the menu.
     */
    public void attachToActivity(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        screen = decor.getChildAt(0);
        decor.removeViewAt(0);
        addView(screen, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        decor.addView(this, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenuView(View menu) {
        menuHolder.removeAllViews();
        menuHolder.addView(menu, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setMenuListener(OnMenuListener listener) {
        menuListener = listener;
    }

    public boolean isOpened() {
        return opened;
    }

    public void openMenu() {
        if (opened) {
            return;
        }
        opened = true;
        screen.setPivotX(0);
        screen.setPivotY(getHeight() / 2f);
        screen.animate().scaleX(SCALE).scaleY(SCALE).translationX(getWidth() * 0.6f).setDuration(250);
        menuHolder.animate().alpha(1f).setDuration(250);
        if (menuListener != null) {
            menuListener.openMenu();
        }
    }

    public void closeMenu() {
        if (!opened) {
            return;
        }
        opened = false;
        screen.animate().scaleX(1f).scaleY(1f).translationX(0f).setDuration(250);
        menuHolder.animate().alpha(0f).setDuration(250);
        if (menuListener != null) {
            menuListener.closeMenu();
        }
    }

    /**
     * Swipes that start on view leave the menu alone, so view can use them.
     */
    public void addIgnoredView(View view) {
        ignoredViews.add(view);
    }

    public void removeIgnoredView(View view) {
        ignoredViews.remove(view);
    }

    boolean onIgnoredView(MotionEvent ev) {
        Rect rect = new Rect();
        for (View v : ignoredViews) {
            if (v.isShown() && v.getGlobalVisibleRect(rect)
                    && rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                return true;
            }
        }
        return false;
    }

    boolean onScreen(MotionEvent ev) {
        Rect rect = new Rect();
        screen.getHitRect(rect);
        return rect.contains((int) ev.getX(), (int) ev.getY());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swipeAllowed = opened || !onIgnoredView(ev);
                // While open, touches on the shrunk screen are the menu's.
                return opened && onScreen(ev);
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (swipeAllowed && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)
                        && (dx > 0) != opened) {
                    if (opened) {
                        closeMenu();
                    } else {
                        openMenu();
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * Gets the touches on the shrunk screen: a tap or a swipe to the left closes the menu.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && opened) {
            float dx = ev.getX() - downX;
            if (dx < -touchSlop || (Math.abs(dx) < touchSlop && onScreen(ev))) {
                closeMenu();
            }
        }
        return true;
    }
}
