/*
 * Robolectric tests for finding users, adding and removing friends, the friends and visitors tabs,
 * and the user space screen. Each test registers users and signs in through PlayerServer, opens a
 * screen and calls StartApp.run between each action and the checks on it. The outcome is then
 * confirmed on screen and by calling the server with the user's sid through PlayerServer.call.
 * friendsOf reads page 1 of a user's friends from the server, and choose clicks an entry in a
 * screen's PopupWindow. Several tests read package-visible fields of the screens, such as
 * listView, popup and friendAdapter, directly.
 */
package com.renlerio.lol.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renlerio.cr.R;
import com.renlerio.lol.StartApp;
import com.renlerio.lol.appenum.SlidingTabEnum;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 11, 12, 13, 15 and 20: finding users, friends, visitors and another user's space. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    /**
     * Calls friend_list for page 1 with the user's sid and walks root, friends and friend in the
     * reply; callers compare its length and first uid, so only what fits on page 1 is seen.
     */
    static JSONArray friendsOf(JSONObject login) throws Exception {
        return PlayerServer.call("friend_list", "sid", login.getString("sid"), "p", "1")
                .getJSONObject("root").getJSONObject("friends").getJSONArray("friend");
    }

    /**
     * Casts the popup's content view to a ViewGroup and clicks its child at index item; which
     * action an index picks differs per screen, as the assertions after each call show.
     */
    static void choose(PopupWindow popup, int item) {
        ((ViewGroup) popup.getContentView()).getChildAt(item).performClick();
    }

    @After
    public void settle() throws Exception {
        StartApp.settle();
    }

    @Test
    public void searchFindsAUserWhoCanBeAddedOnce() throws Exception {
        JSONObject bob = PlayerServer.register();
        JSONObject me = PlayerServer.signIn();
        SearchUserActivity search = Robolectric.buildActivity(SearchUserActivity.class).setup().visible().get();
        StartApp.run(200);
        ((EditText) search.findViewById(R.id.search_condition_name_et)).setText(bob.getString("username"));
        search.findViewById(R.id.search_condition_search_btn).performClick();
        StartApp.run(1000);
        // The result list is found by the fragment tag user_search, so the search screen must add
        // its fragment under that tag.
        UserListFragment found = (UserListFragment) search.getSupportFragmentManager().findFragmentByTag("user_search");
        assertTrue(PlayerServer.shows(found.listView.getChildAt(0), bob.getString("username")));

        // The same row is added twice: the first pass must give the success toast and the second
        // the already-friends toast. After each pass the latest dialog must no longer be showing,
        // whichever outcome occurred.
        for (int i = 0; i < 2; i++) {
            found.listView.performItemClick(found.listView.getChildAt(0), 0, 0);
            choose(found.popup, 0);
            StartApp.run(1000);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        // showedToast matches any toast shown during the test, while getTextOfLatestToast checks
        // only the last one, which lets both messages from the loop be verified.
        assertTrue(ShadowToast.showedToast("添加好友成功"));
        assertEquals("已经是好友了", ShadowToast.getTextOfLatestToast());
        // The server must keep a single friend entry for bob even though the add was attempted
        // twice.
        assertEquals(bob.getString("uid"), friendsOf(me).getJSONObject(0).getString("uid"));
        assertEquals(1, friendsOf(me).length());

        // Popup item 1 of the search result opens the user's space; the started intent must carry
        // the found user's uid.
        found.listView.performItemClick(found.listView.getChildAt(0), 0, 0);
        choose(found.popup, 1);
        Intent space = shadowOf(search).getNextStartedActivity();
        assertEquals(bob.getString("uid"), space.getStringExtra("uid"));
    }

    @Test
    public void friendsTabsListFriendsAndVisitors() throws Exception {
        JSONObject bob = PlayerServer.register(), ann = PlayerServer.register();
        JSONObject me = PlayerServer.signIn();
        // bob becomes me's friend through friend_add, and ann reads me's user_info with her own
        // sid, which the test expects to count as a visit, so each tab should hold exactly one
        // user.
        PlayerServer.call("friend_add", "sid", me.getString("sid"), "friend", bob.getString("uid"));
        PlayerServer.call("user_info", "sid", ann.getString("sid"), "uid", me.getString("uid"));
        UserSlidingTabActivity tabs = Robolectric.buildActivity(UserSlidingTabActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserSlidingTabActivity.class)
                        .putExtra("type", SlidingTabEnum.USRE_FRIENDS)).setup().visible().get();
        StartApp.run(1500);
        assertEquals("我的小伙伴", ((TextView) tabs.findViewById(R.id.titleText)).getText().toString());
        // expected is indexed by each fragment's type field, so the friends list must have type 0
        // and the visitors list type 1; the cast below also requires every fragment in the manager
        // to be a UserListFragment.
        String[] expected = {bob.getString("username"), ann.getString("username")};
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            UserListFragment list = (UserListFragment) f;
            assertEquals(1, list.listView.getAdapter().getCount());
            assertTrue(PlayerServer.shows(list.listView.getChildAt(0), expected[list.type]));
        }
        // On this screen the title's save button starts the search screen.
        tabs.findViewById(R.id.titleSave).performClick();
        assertEquals(SearchUserActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void spaceOfAnotherUserShowsThemAndCountsTheVisit() throws Exception {
        JSONObject bob = PlayerServer.register();
        JSONObject me = PlayerServer.signIn();
        // The space is opened with bob's uid and type 10, so it must show bob's name and offer the
        // add button.
        UserSpaceActivity space = Robolectric.buildActivity(UserSpaceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserSpaceActivity.class)
                        .putExtra("uid", bob.getString("uid")).putExtra("type", 10)).setup().visible().get();
        StartApp.run(1000);
        assertEquals(bob.getString("username"), ((TextView) space.findViewById(R.id.user_space_name_tv)).getText().toString());
        // The visit is checked from bob's side: user_pos_visiter/1 with bob's sid must list me
        // first, so opening the space recorded the visit.
        JSONArray visitors = PlayerServer.call("user_pos_visiter/1", "sid", bob.getString("sid"))
                .getJSONObject("root").getJSONArray("user");
        assertEquals(me.getString("uid"), visitors.getJSONObject(0).getString("uid"));
        space.findViewById(R.id.user_space_add_btn).performClick();
        StartApp.run(1000);
        assertEquals("添加好友成功", ShadowToast.getTextOfLatestToast());

        // Opening the same screen with one's own uid must put UserCenterFragment in the content
        // frame instead of another user's view.
        UserSpaceActivity own = Robolectric.buildActivity(UserSpaceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserSpaceActivity.class)
                        .putExtra("uid", me.getString("uid")).putExtra("type", 10)).setup().visible().get();
        StartApp.run(500);
        assertTrue(own.getSupportFragmentManager().findFragmentById(R.id.activity_user_space_content_frame)
                instanceof UserCenterFragment);
    }

    @Test
    public void ownSpaceOpensFromAnIntentWithoutExtras() throws Exception {
        PlayerServer.signIn();
        // With no intent extras at all, the screen must still show UserCenterFragment, so a
        // missing uid or type is not treated as an error.
        UserSpaceActivity own = Robolectric.buildActivity(UserSpaceActivity.class).setup().visible().get();
        StartApp.run(500);
        assertTrue(own.getSupportFragmentManager().findFragmentById(R.id.activity_user_space_content_frame)
                instanceof UserCenterFragment);
    }

    @Test
    public void oldFriendsScreenDeletesAFriend() throws Exception {
        JSONObject bob = PlayerServer.register();
        JSONObject me = PlayerServer.signIn();
        PlayerServer.call("friend_add", "sid", me.getString("sid"), "friend", bob.getString("uid"));
        UserFriendsActivity friends = Robolectric.buildActivity(UserFriendsActivity.class).setup().visible().get();
        StartApp.run(1000);
        // friendAdapter holds one friend but the click goes to list position 1, so the ListView
        // has one extra row before the adapter's items.
        ListView list = friends.mPullDownView.getListView();
        assertEquals(1, friends.friendAdapter.getCount());
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Popup item 0 starts a chat with the friend and carries their uid; item 2, used below,
        // removes the friend.
        choose(friends.popup, 0);
        Intent chat = shadowOf(friends).getNextStartedActivity();
        assertEquals(bob.getString("uid"), chat.getStringExtra("uid"));

        list.performItemClick(list.getChildAt(1), 1, 1);
        choose(friends.popup, 2);
        StartApp.run(1000);
        // The removal must show both in the local adapter and in the server's friend list.
        assertEquals(0, friends.friendAdapter.getCount());
        assertEquals(0, friendsOf(me).length());
    }

    @Test
    public void deletingAFriendAlreadyGoneSaysSo() throws Exception {
        JSONObject bob = PlayerServer.register();
        JSONObject me = PlayerServer.signIn();
        PlayerServer.call("friend_add", "sid", me.getString("sid"), "friend", bob.getString("uid"));
        UserFriendsActivity friends = Robolectric.buildActivity(UserFriendsActivity.class).setup().visible().get();
        StartApp.run(1000);
        // The friend is removed on the server after the list has loaded, so the screen still shows
        // a stale row; deleting it must give the not-found toast and leave the row in the adapter.
        PlayerServer.call("friend_remove", "sid", me.getString("sid"), "friend", bob.getString("uid"));
        ListView list = friends.mPullDownView.getListView();
        list.performItemClick(list.getChildAt(1), 1, 1);
        choose(friends.popup, 2);
        StartApp.run(1000);
        assertEquals("好友不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(1, friends.friendAdapter.getCount());
    }
}
