/*
 * search gives DBManager a context, then builds SearchResultActivity with a SearchType and an
 * optional key in its intent. results unwraps the ListView inside the screen's pull-to-refresh
 * view. The news test types a term, taps search and opens the first hit, checking the news id
 * passed on. The second test posts a note containing a unique word directly to the server and
 * opens the screen with that word as its key, then opens the one match. It then types the
 * signed-in user's name, switches to the account option, and opens that user's space from the
 * row's menu.
 */
package com.renlerio.lol.ui.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.lib.basic.http.XSHttpClient;
import com.renlerio.cr.R;
import com.renlerio.lol.StartApp;
import com.renlerio.lol.TestUser;
import com.renlerio.lol.db.DBManager;
import com.renlerio.lol.ui.adapter.UserFriendsAdapter;
import com.renlerio.lol.ui.bll.SearchType;
import com.renlerio.lol.ui.player.UserSpaceActivity;
import com.renlerio.lol.ui.xiu.xsnote.XSNoteDetailActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/** Searching news (from the main screen), and notes then users (from the forum's search box). */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    static Activity search(SearchType type, String key) {
        DBManager.getInstance().context = RuntimeEnvironment.getApplication(); // as MainActivity sets it at start
        Intent intent = new Intent().putExtra("type", type);
        // A null key leaves the extra out, so the screen starts with no term and waits for one to
        // be typed.
        if (key != null) intent.putExtra("key", key);
        return Robolectric.buildActivity(SearchResultActivity.class, intent).setup().visible().get();
    }

    static ListView results(Activity screen) {
        // getRefreshableView returns the inner ListView, which holds the adapter and receives item
        // clicks.
        return ((com.lib.support.pulltorefresh.PullToRefreshListView) screen.findViewById(R.id.g_ptr_listview))
                .getRefreshableView();
    }

    @After
    public void settle() throws Exception {
        StartApp.settle();
    }

    @Test
    public void searchNewsAndOpenOne() throws Exception {
        Activity screen = search(SearchType.News, null);
        RegisterTest.type(screen, R.id.search_title_et, "新版本");
        screen.findViewById(R.id.search_title_search_btn).performClick();
        ListView list = results(screen);
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Items of the news results are JSONObjects, so the title is read from the first one.
        assertEquals("新版本上线：三位英雄调整", ((JSONObject) list.getAdapter().getItem(0)).getString("title"));
        shadowOf(list).performItemClick(0);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals("101", opened.getStringExtra("news_id"));
    }

    @Test
    public void searchNotesThenUsers() throws Exception {
        JSONObject me = TestUser.signIn();
        // The unique word makes exactly one note match, which the wait for a count of 1 depends
        // on.
        String word = "找队友" + System.nanoTime();
        Map<String, String> form = new HashMap<>();
        form.put("sid", me.getString("sid"));
        form.put("cid", "5");
        form.put("content", "周末 " + word + " 一起上分");
        // The id returned by the post is kept to check that the note screen opens this same note.
        String noteId = new JSONObject(new XSHttpClient().request("https://x.app.example/sdk/tougao", form, null, null))
                .getJSONObject("root").getString("id");

        Activity screen = search(SearchType.Note, word);
        ListView list = results(screen);
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        Intent note = shadowOf(screen).getNextStartedActivity();
        assertEquals(XSNoteDetailActivity.class.getName(), note.getComponent().getClassName());
        assertEquals(noteId, note.getStringExtra("noteId"));

        RegisterTest.type(screen, R.id.search_title_et, me.getString("username"));
        screen.findViewById(R.id.search_title_account_rb).performClick();
        // Tapping the account option reruns the search for users. Checking the adapter's type
        // tells the new user results apart from the earlier note results, which also had one row.
        Wait.until(() -> list.getAdapter() instanceof UserFriendsAdapter && list.getAdapter().getCount() == 1);
        assertEquals(me.getString("uid"), ((UserFriendsAdapter) list.getAdapter()).getUser(0).getString("uid"));
        shadowOf(list).performItemClick(0);
        // Tapping a user row opens a dialog menu rather than starting an activity at once.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(menu.getListView()).performItemClick(1); // 访问Ta空间
        Intent space = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserSpaceActivity.class.getName(), space.getComponent().getClassName());
    }
}
