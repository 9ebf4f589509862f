/*
 * Records two player searches through FightTest.search, opens FightActivity and long-presses the
 * first history row. The press is a raw down, then a main-looper idle longer than the long-press
 * timeout, then an up. Afterwards the history adapter must hold one item fewer, and no activity
 * may have been started.
 */
package com.renlerio.lol.ui.fighting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.renlerio.cr.R;
import com.renlerio.lol.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** A long press on a searched player removes it from the history and opens no player page. */
@RunWith(RobolectricTestRunner.class)
public class FightFaultsTest {

    @Test
    public void aLongPressRemovesTheSearchWithoutOpeningThePlayer() throws Exception {
        FightTest.search("3", "光辉女郎");
        FightTest.search("4", "暗夜猎手");
        FightActivity home = FightTest.open(new Intent(RuntimeEnvironment.getApplication(), FightActivity.class));
        RecyclerView history = (RecyclerView) home.findViewById(R.id.fighting_history_rv);
        int before = history.getAdapter().getItemCount();
        View row = history.getChildAt(0);
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Idling 200 ms past the system long-press timeout lets the view's posted long-press check
        // run while the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        // The up keeps the down's start time so both events form one gesture; it arrives after the
        // long press has fired, so no click may follow.
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        StartApp.run(300);
        assertEquals(before - 1, history.getAdapter().getItemCount());
        // getNextStartedActivity returns null when no activity was started, so a player page
        // opened by mistake fails this assertion.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
