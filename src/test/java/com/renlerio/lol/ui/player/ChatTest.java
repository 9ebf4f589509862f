/*
 * Robolectric tests that drive the chat screens with users created through PlayerServer. Each
 * result is then checked from the other user's side. The first test opens ChatActivity with a
 * user's uid and username, expects it to finish and hand off to EaseChatActivity, sends one
 * message there, then signs in as the recipient to find it unread. The second test seeds two
 * conversations by sending as different users, then checks the row order, the unread count, the
 * intent a row click starts and removal by long press.
 */
package com.renlerio.lol.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.renlerio.cr.R;
import com.renlerio.lol.StartApp;
import com.renlerio.lol.ui.easemob.EaseChatActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 and 2: a private chat opened from a user, and the conversation list. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Runs after every test, whether it passed or failed, so each test ends through the same
     * StartApp.settle step.
     */
    @After
    public void settle() throws Exception {
        StartApp.settle();
    }

    @Test
    public void privateChatSendsToTheOtherUser() throws Exception {
        JSONObject bob = PlayerServer.register();
        JSONObject me = PlayerServer.signIn();
        // ChatActivity gets only the uid and username extras; the assertions below expect it to
        // finish itself and start EaseChatActivity instead of showing a chat.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("uid", bob.getString("uid")).putExtra("username", bob.getString("username"));
        ChatActivity forward = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        assertTrue(forward.isFinishing());
        // getNextStartedActivity gives back the intent ChatActivity started, and building
        // EaseChatActivity from it shows that the forwarded extras alone are enough to open a chat
        // that displays the other user's name.
        EaseChatActivity chat = Robolectric.buildActivity(EaseChatActivity.class,
                shadowOf(forward).getNextStartedActivity()).setup().visible().get();
        assertTrue(PlayerServer.shows(chat.getWindow().getDecorView(), bob.getString("username")));
        ((EditText) chat.findViewById(R.id.ease_chat_input_et)).setText("晚上双排吗");
        chat.findViewById(R.id.ease_chat_send_btn).performClick();
        // The list is counted only after StartApp.run, and exactly one row is expected: the
        // message just sent.
        StartApp.run(300);
        assertEquals(1, ((ListView) chat.findViewById(R.id.ease_chat_list_lv)).getAdapter().getCount());

        // Switching to the recipient's session and reading the conversation keyed by the sender's
        // chat name shows the message reached the other user, not just the local list.
        PlayerServer.signInAs(bob);
        EMConversation withMe = PlayerServer.chat().getConversation(PlayerServer.chatName(me));
        assertEquals(1, withMe.getUnreadMsgCount());
        assertEquals("晚上双排吗", withMe.getLastMessage().getText());
    }

    @Test
    public void conversationListOpensUnreadChatsAndRemovesInEditMode() throws Exception {
        // me first writes to cid, then ann writes to me, so me has two conversations and only the
        // one started by ann holds an incoming message.
        JSONObject ann = PlayerServer.register(), cid = PlayerServer.register();
        JSONObject me = PlayerServer.signIn();
        PlayerServer.chat().sendMessage(EMMessage.createTxtSendMessage("我先说", PlayerServer.chatName(cid)), null);
        PlayerServer.signInAs(ann);
        PlayerServer.chat().sendMessage(EMMessage.createTxtSendMessage("在吗", PlayerServer.chatName(me)), null);
        PlayerServer.signInAs(me);

        ChatListActivity list = Robolectric.buildActivity(ChatListActivity.class).setup().visible().get();
        StartApp.run(300);
        ListView rows = listOf(list);
        assertEquals(2, rows.getAdapter().getCount());
        // Row 0 must carry ann's text and an unread count of 1, so the newest incoming
        // conversation is listed first; clicking row 0 must therefore open ann's chat.
        assertTrue(PlayerServer.shows(rows.getChildAt(0), "在吗"));
        assertTrue(PlayerServer.shows(rows.getChildAt(0), "1"));

        shadowOf(rows).performItemClick(0);
        Intent chat = shadowOf(list).getNextStartedActivity();
        assertEquals(EaseChatActivity.class.getName(), chat.getComponent().getClassName());
        // The list passes the peer in the userId extra as the chat name, not as the uid that
        // ChatActivity takes.
        assertEquals(PlayerServer.chatName(ann), chat.getStringExtra("userId"));

        // The title's save button is clicked before the long press, and removal is checked only in
        // that state.
        list.findViewById(R.id.titleSave).performClick();
        // The long-click listener is called directly with position and id 1, the second row, and
        // the latest toast must then be the deletion message.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(1), 1, 1);
        StartApp.run(1000);
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Takes any activity whose layout has a PullToRefreshListView with id g_ptr_listview and
     * unwraps it, so tests can read the adapter and rows of the inner ListView.
     */
    static ListView listOf(android.app.Activity screen) {
        return ((PullToRefreshListView) screen.findViewById(R.id.g_ptr_listview)).getRefreshableView();
    }
}
