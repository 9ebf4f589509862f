/*
 * Tracks a show animation started by MainActivity.animateViews: isAnimating is true from its start
 * to its end, and animateViews starts nothing meanwhile. Cancel changes nothing.
 */
package com.renlerio.lol.ui.main;

import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;

class MainActivity$7 implements ViewPropertyAnimatorListener {
    final MainActivity activity;

    MainActivity$7(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationCancel(View view) {
    }

    @Override
    public void onAnimationEnd(View view) {
        activity.isAnimating = false;
    }

    @Override
    public void onAnimationStart(View view) {
        activity.isAnimating = true;
    }
}
