package com.lib.support.residemenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A side menu behind an activity's screen. attachToActivity puts the menu under the screen;
 * openMenu shrinks the screen and slides it right to show the menu, closeMenu brings it back.
 * While the menu is open, a tap on the shrunk screen closes it. The menu is hidden while closed,
 * so it takes no touches through the screen.
 */
public class ResideMenu extends FrameLayout {

    public interface OnMenuListener {
        void openMenu();

        void closeMenu();
    }

    static final float SCALE = 0.7f;

    final FrameLayout menuHolder;
    View screen;
    OnMenuListener menuListener;
    boolean opened;

    public ResideMenu(Context context) {
        super(context);
        menuHolder = new FrameLayout(context);
        menuHolder.setVisibility(INVISIBLE);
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

    public void openMenu() {
        if (opened) {
            return;
        }
        opened = true;
        menuHolder.setVisibility(VISIBLE);
        screen.setPivotX(0);
        screen.setPivotY(getHeight() / 2f);
        screen.animate().scaleX(SCALE).scaleY(SCALE).translationX(getWidth() * 0.6f).setDuration(250);
        if (menuListener != null) {
            menuListener.openMenu();
        }
    }

    public void closeMenu() {
        if (!opened) {
            return;
        }
        opened = false;
        menuHolder.setVisibility(INVISIBLE);
        screen.animate().scaleX(1f).scaleY(1f).translationX(0f).setDuration(250);
        if (menuListener != null) {
            menuListener.closeMenu();
        }
    }

    boolean onScreen(MotionEvent ev) {
        Rect rect = new Rect();
        screen.getHitRect(rect);
        return rect.contains((int) ev.getX(), (int) ev.getY());
    }

    /**
     * While open, touches on the shrunk screen are the menu's.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return opened && ev.getActionMasked() == MotionEvent.ACTION_DOWN && onScreen(ev);
    }

    /**
     * Gets the touches on the shrunk screen: a tap closes the menu.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && opened) {
            closeMenu();
        }
        return opened;
    }
}
