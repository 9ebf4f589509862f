/*
 * Tests the groups home list, joining and leaving, a group's note list, and note paging when a
 * request fails, and holds helpers the other group tests share. open, text, rows and row read the
 * screen. held asks the test server for a group's state, so joins show up as server changes.
 * failOnce hooks the app's OkHttp client to fail one matching request at a chosen moment. Screens
 * are built directly, and the intents they start are read from the shadow, not run by the system.
 */
package com.renlerio.lol.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lib.basic.http.XSHttpClient;
import com.renlerio.cr.R;
import com.renlerio.lol.StartApp;
import com.renlerio.lol.TestUser;
import com.renlerio.lol.bean.XSNote;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.ui.xiu.xsnote.XSNoteDetailActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/** Groups: the home list, joining and leaving from a row, and a group's notes under its header. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class GroupsTest {

    /**
     * Base of the test server's API; held and the paging test append their paths to it.
     */
    static final String SDK = "https://x.app.example/sdk/";

    /**
     * Each screen is set up and shown, then StartApp.run(1500) lets it load before tests look at
     * it.
     */
    static Activity open(Class<? extends Activity> screen, Intent intent) throws Exception {
        Activity a = Robolectric.buildActivity(screen, intent).setup().visible().get();
        StartApp.run(1500);
        return a;
    }

    /**
     * Gathers all text under the window's decor view into one string, so checks are substring and
     * order checks on it.
     */
    static String text(Activity a) {
        StringBuilder out = new StringBuilder();
        StartApp.texts(a.getWindow().getDecorView(), out);
        return out.toString();
    }

    /** The group rows on screen, in order. */
    static List<GroupItemView> rows(View v, List<GroupItemView> into) {
        // A row is added before its children are visited, so it is listed before any rows inside
        // it; into is filled and also returned.
        if (v instanceof GroupItemView) into.add((GroupItemView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) rows(((ViewGroup) v).getChildAt(i), into);
        }
        return into;
    }

    /**
     * Matches the title exactly and returns the first such row in screen order, or null.
     */
    static GroupItemView row(Activity a, String name) {
        for (GroupItemView row : rows(a.getWindow().getDecorView(), new ArrayList<GroupItemView>())) {
            if (name.equals("" + row.titleView.getText())) return row;
        }
        return null;
    }

    /** The group as the server now sees it for sid. */
    static JSONObject held(String id, String sid) throws Exception {
        // An empty sid asks as a signed-out viewer; the group object sits under root.
        return new JSONObject(new XSHttpClient().request(SDK + "forum_quan_detail/" + id + "?sid=" + sid, null, null, null))
                .getJSONObject("root").getJSONObject("group");
    }

    /** The app's next request whose address contains part fails, as with no network, once gate opens. */
    static CountDownLatch failOnce(String part) {
        // The latch lets a test choose when the failure happens: the matching request waits on it
        // for up to ten seconds before throwing.
        CountDownLatch gate = new CountDownLatch(1);
        AtomicBoolean used = new AtomicBoolean();
        AppManager.getInstance().getOkHttpClient().interceptors().add(chain -> {
            // compareAndSet lets only the first matching request fail; later matches and all other
            // requests proceed normally.
            if (chain.request().urlString().contains(part) && used.compareAndSet(false, true)) {
                try {
                    gate.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag; the request still fails below.
                    Thread.currentThread().interrupt();
                }
                // An IOException thrown from an interceptor reaches the app as a failed call, as
                // with a dropped network.
                throw new IOException("no network");
            }
            return chain.proceed(chain.request());
        });
        return gate;
    }

    static void scrollTo(RecyclerView list, int position) throws Exception {
        // scrollToPosition followed by a run lets the RecyclerView lay out and bind the rows at
        // that position.
        list.scrollToPosition(position);
        StartApp.run(500);
    }

    @After
    public void settle() throws Exception {
        StartApp.settle();
    }

    @Test
    public void theHomeListsGroupsBySectionWithTheirMembers() throws Exception {
        Activity a = open(GroupMainActivity.class, new Intent());
        String shown = text(a);
        assertTrue(shown, shown.contains("热门群组"));
        GroupItemView top = row(a, "英雄联盟开黑群");
        assertNotNull(shown, top);
        assertEquals("每晚八点组队排位", "" + top.desView.getText());
        // The shown count must match the server's membernum for group 101, read signed out.
        assertEquals("" + held("101", "").getInt("membernum"), "" + top.memNumView.getText());
    }

    @Test
    public void theMemberCountListsTheGroupsMembers() throws Exception {
        Activity home = open(GroupMainActivity.class, new Intent());
        // Tapping the member count starts the member list, which is then opened from that intent.
        row(home, "英雄联盟开黑群").memNumView.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        Activity a = open(com.renlerio.lol.ui.global.UserListActivity.class, intent);
        String shown = text(a);
        assertTrue(shown, shown.contains("小明") && shown.contains("阿强"));
    }

    @Test
    public void aRowJoinsAndLeavesTheGroup() throws Exception {
        String sid = TestUser.signIn().getString("sid");
        Activity a = open(GroupMainActivity.class, new Intent());
        GroupItemView row = row(a, "王者荣耀攻略站");
        row.joinButton.performClick();
        StartApp.run(1000);
        // The toast text shows which way the toggle went; status 1 on the server means member and
        // 0 means not.
        assertEquals("joined", ShadowToast.getTextOfLatestToast());
        assertEquals(1, held("103", sid).getInt("status"));

        // The row is looked up again so the click goes to the view that now shows the group.
        row(a, "王者荣耀攻略站").joinButton.performClick();
        StartApp.run(1000);
        assertEquals("left", ShadowToast.getTextOfLatestToast());
        assertEquals(0, held("103", sid).getInt("status"));
    }

    @Test
    public void aGroupShowsItsNotesUnderItsHeaderAndJoinsFromIt() throws Exception {
        String sid = TestUser.signIn().getString("sid");
        Activity home = open(GroupMainActivity.class, new Intent());
        // Only the target class is checked here; the list is then opened with explicit extras for
        // group 101.
        row(home, "上分交流").performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(GroupNoteListActivity.class.getName(), intent.getComponent().getClassName());

        intent = new Intent().putExtra("group_id", "101").putExtra("group_name", "英雄联盟开黑群");
        Activity a = open(GroupNoteListActivity.class, intent);
        String shown = text(a);
        // The weekend note must appear above the other seeded note in the rendered text.
        assertTrue(shown, shown.indexOf("周末比赛报名开始了") < shown.indexOf("今晚谁来双排"));
        // The header is a GroupItemView too, so row finds it by its title.
        GroupItemView header = row(a, "英雄联盟开黑群");
        int members = held("101", sid).getInt("membernum");
        header.joinButton.performClick();
        StartApp.run(1000);
        assertEquals("joined", ShadowToast.getTextOfLatestToast());
        assertEquals(members + 1, held("101", sid).getInt("membernum"));

        // Other tests may have posted newer notes to this group, so the row is found by its text.
        ViewGroup notes = (ViewGroup) a.findViewById(R.id.base_swipe_recycleview);
        View note = null;
        // Child 0 is the group header, so the search starts at 1.
        for (int i = 1; i < notes.getChildCount() && note == null; i++) {
            StringBuilder rowText = new StringBuilder();
            StartApp.texts(notes.getChildAt(i), rowText);
            if (rowText.toString().contains("周末比赛报名开始了")) note = notes.getChildAt(i);
        }
        assertNotNull(shown, note);
        note.performClick();
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(XSNoteDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("502", opened.getStringExtra("noteId"));
        // Opening a note must not close the list behind it.
        assertFalse(a.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aPageThatFailedToLoadIsAskedForAgain() throws Exception {
        String sid = TestUser.signIn().getString("sid");
        // Twelve notes posted to group 102 make the list long enough to need a second page.
        for (int i = 1; i <= 12; i++) {
            Map<String, String> form = new HashMap<>();
            form.put("sid", sid);
            form.put("qid", "102");
            form.put("content", "note " + i + " of " + sid);
            new XSHttpClient().request(SDK + "tougao", form, null, null);
        }
        // The gate opens at once, so the first request for page 2 fails as soon as it is made.
        failOnce("forum_quan_forums/2").countDown();
        GroupNoteListActivity a = (GroupNoteListActivity) open(GroupNoteListActivity.class,
                new Intent().putExtra("group_id", "102").putExtra("group_name", "上分交流"));
        RecyclerView list = (RecyclerView) a.findViewById(R.id.base_swipe_recycleview);
        List<Object> items = a.fragment.adapter.items;
        scrollTo(list, items.size() - 1);
        // With page 2 failed, the list holds 11 entries.
        assertEquals(11, items.size());
        // back up the list and down again, so that its last rows are bound anew
        scrollTo(list, 0);
        scrollTo(list, 5);
        scrollTo(list, items.size() - 1);
        // Index 12 exists only if binding the last rows again asked for page 2 once more and added
        // its notes; the first posted note must sit there.
        assertEquals("note 1 of " + sid, ((XSNote) items.get(12)).content);
    }

    @Test
    public void leavingAGroupWhileItsNotesFailKeepsTheAppRunning() throws Exception {
        // The gate stays shut, so page 1's request hangs until the screen is gone.
        CountDownLatch gate = failOnce("forum_quan_forums/1");
        ActivityController<GroupNoteListActivity> screen = Robolectric.buildActivity(GroupNoteListActivity.class,
                new Intent().putExtra("group_id", "101").putExtra("group_name", "英雄联盟开黑群")).setup();
        // The screen is paused, stopped and destroyed while the request waits.
        screen.pause().stop().destroy();
        // Opening the gate now makes the failure arrive after destroy.
        gate.countDown();
        StartApp.run(1000);
        // The error toast, read through the application's string resource, shows the failure was
        // handled, and reaching this line shows the app did not crash.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_happen), ShadowToast.getTextOfLatestToast());
    }
}
