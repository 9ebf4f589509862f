/*
 * Signs in two accounts one after another through TestUser, calling refreshUserInfo after each so
 * that AccountChangeActivity lists both. The first test taps the first account's row and checks
 * that the shared UserManager now holds its sid, uid and name. It then reopens the screen and
 * deletes the other row through the long-press dialog. The second test presses a row with real
 * touch events held past the long-press timeout. It checks that a dialog shows, the screen stays
 * open, and the current account is still the second one.
 */
package com.renlerio.lol.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.renlerio.cr.R;
import com.renlerio.lol.StartApp;
import com.renlerio.lol.TestUser;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.database.Account;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Switching between and deleting the accounts signed in on this device. */
@RunWith(RobolectricTestRunner.class)
public class AccountChangeTest {

    @Test
    public void switchToAnotherAccountThenDeleteOne() throws Exception {
        UserManager users = TestUser.users();
        JSONObject first = TestUser.signIn();
        users.refreshUserInfo(); // as the main screen does after a sign-in: keeps the account on the device
        TestUser.signIn();
        users.refreshUserInfo();

        Activity screen = Robolectric.buildActivity(AccountChangeActivity.class).setup().visible().get();
        ListView list = (ListView) screen.findViewById(R.id.account_change_listView);
        // populateItems lays out the adapter's rows so that item clicks reach them.
        shadowOf(list).populateItems();
        assertEquals(2, list.getAdapter().getCount());
        int row = 0;
        while (!first.getString("uid").equals(((Account) list.getAdapter().getItem(row)).getuId())) row++;
        shadowOf(list).performItemClick(row);

        // Choosing a row switches the account and closes the screen. The checks below read the new
        // values from the same UserManager instance.
        assertTrue(screen.isFinishing());
        assertEquals(first.getString("sid"), users.getSid());
        assertEquals(first.getString("uid"), users.getUid());
        assertEquals(first.getString("username"), users.username);

        Activity again = Robolectric.buildActivity(AccountChangeActivity.class).setup().visible().get();
        ListView list2 = (ListView) again.findViewById(R.id.account_change_listView);
        shadowOf(list2).populateItems();
        // With two rows, 1 - row is the other account: if the first account sat at row 0, row 1 is
        // held, and the reverse. The listener is called directly, so a null view is passed.
        list2.getOnItemLongClickListener().onItemLongClick(list2, null, 1 - row, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // labelled 确定
        StartApp.run(100);
        assertEquals(1, list2.getAdapter().getCount());
        // The sid is unchanged, so deleting an account that is not in use leaves the current
        // session alone.
        assertEquals(first.getString("sid"), users.getSid());
        assertEquals(first.getString("uid"), ((Account) list2.getAdapter().getItem(0)).getuId());
    }

    @Test
    public void holdingAnAccountAsksToDeleteItAndKeepsTheScreen() throws Exception {
        UserManager users = TestUser.users();
        TestUser.signIn();
        users.refreshUserInfo();
        JSONObject second = TestUser.signIn();
        users.refreshUserInfo();

        Activity screen = Robolectric.buildActivity(AccountChangeActivity.class).setup().visible().get();
        ListView list = (ListView) screen.findViewById(R.id.account_change_listView);
        shadowOf(list).populateItems();
        // The row is pressed with raw touch events instead of calling the listener, so the
        // ListView's own long-press detection runs.
        View row = list.getChildAt(0);
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The clock moves 500 ms past the system long-press timeout between down and up, so the
        // press counts as long and not as a tap that would switch accounts.
        StartApp.run(ViewConfiguration.getLongPressTimeout() + 500);
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        StartApp.run(500);

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());
        // The second account is still current, which shows the long press was not also handled as
        // a tap on the row.
        assertEquals(second.getString("sid"), users.getSid());
    }
}
