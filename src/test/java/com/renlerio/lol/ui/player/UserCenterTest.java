/*
 * Checks the user centre for the signed-in user. Its header must show the user's name and coins.
 * The second cell of its first icon grid must count one unread chat message and open the chat list
 * when tapped. The test sets up that message by signing in as a second account, sending to the
 * user's chat name, and switching back.
 */
package com.renlerio.lol.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.renlerio.cr.R;
import com.renlerio.lol.StartApp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 16 and 17: the user centre with its header and icon grids. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    @Test
    public void centreShowsTheUserAndTheUnreadMessagesOnItsGrid() throws Exception {
        // The second account is only registered; the app signs in as it just to send, then back as
        // the main user, so the message waits as unread.
        JSONObject ann = PlayerServer.register();
        JSONObject me = PlayerServer.signIn();
        PlayerServer.signInAs(ann);
        PlayerServer.chat().sendMessage(EMMessage.createTxtSendMessage("来开黑", PlayerServer.chatName(me)), null);
        PlayerServer.signInAs(me);

        // visible() attaches the window so the grid lays out its cells; getChildAt returns only
        // laid-out children.
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().visible().get();
        StartApp.run(1500);
        assertEquals(me.getString("username"), ((TextView) center.findViewById(R.id.user_center_name_tv)).getText().toString());
        assertEquals("金币: 0", ((TextView) center.findViewById(R.id.user_center_info_tv)).getText().toString());

        UserGridFragment grid = (UserGridFragment) center.userCenterFragment.getChildFragmentManager()
                .findFragmentById(R.id.user_center_grid0_fl);
        GridView cells = grid.gridView;
        View messages = cells.getChildAt(1);
        assertTrue(PlayerServer.shows(messages, "我的消息"));
        // The badge on the messages cell counts the one message sent above.
        assertEquals("1", ((TextView) messages.findViewById(R.id.item_circle_num_tv)).getText().toString());
        // Clicking position 1 with id 1 is the same tap a user makes on that cell.
        cells.performItemClick(messages, 1, 1);
        assertEquals(ChatListActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
    }
}
