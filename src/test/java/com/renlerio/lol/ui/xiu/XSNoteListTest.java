/*
 * Tests the forum note lists under Robolectric: the board screen XSNoteMainActivity with its
 * newest and rankings tabs, the XiuActivity list that MainActivity opens, and PublicIssuesActivity
 * opened from a list address given in an action. Tests post notes through Screens, open a screen,
 * and poll for rows with Screens.until. They then check which texts show and which activity a tap
 * starts, reading the started intent with shadowOf. Some expected notes, such as 老版本回忆贴 and the
 * rankings rows, are not posted here and must already be held by the server.
 */
package com.renlerio.lol.ui.xiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.renlerio.cr.R;
import com.renlerio.lol.StartApp;
import com.renlerio.lol.TestUser;
import com.renlerio.lol.handler.XSDataUIHandler;
import com.renlerio.lol.ui.main.MainActivity;
import com.renlerio.lol.ui.note.NoteFragmentActivity;
import com.renlerio.lol.ui.xiu.xsnote.XSNoteDetailActivity;
import com.renlerio.lol.ui.xiu.xsnote.XSNoteListFragment;
import com.renlerio.lol.ui.xiu.xsnote.XSNoteMainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The forum note lists: the boards (XSNoteMainActivity), the old lists (XiuActivity), a server-given list. */
@RunWith(RobolectricTestRunner.class)
public class XSNoteListTest {

    @After
    public void settle() throws Exception {
        // Called after every test, whatever its result.
        StartApp.settle();
    }

    @Test
    public void newestNotesPageOnScrollAndOpenByTopicAndByTap() throws Exception {
        Screens.post(Screens.otherUser(), "刚刚发的新帖", "1");
        TestUser.signOut();
        XSNoteMainActivity boards = Robolectric.buildActivity(XSNoteMainActivity.class).setup().visible().get();
        XSNoteListFragment newest = Screens.fragment(boards, XSNoteListFragment.class);
        // onRefresh is called so that the list reloads after the note posted above.
        newest.onRefresh();
        View root = boards.getWindow().getDecorView();
        // rows reads only the note content texts, so startsWith checks that the just-posted note
        // is the first row.
        assertTrue(Screens.rows(root), Screens.until(() -> Screens.rows(root).startsWith("刚刚发的新帖")));
        // The oldest note is absent from the first rows, so finding it after scrolling proves that
        // a later page loaded.
        assertNull(Screens.find(root, "老版本回忆贴"));
        RecyclerView list = newest.recyclerView;
        assertNotNull("the oldest note comes with a later page", Screens.until(() -> {
            list.scrollBy(0, 400);
            return Screens.find(root, "老版本回忆贴");
        }));

        ((View) Screens.find(root, "老版本回忆贴").getParent()).performClick();
        // Tapping the row's parent starts XSNoteDetailActivity with that note's id, 14, in the
        // string extra noteId.
        Intent detail = shadowOf(boards).getNextStartedActivity();
        assertEquals(XSNoteDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("14", detail.getStringExtra("noteId"));

        // The list goes back to the top, where the topic tag 新手问答 shows; tapping it must start
        // NoteFragmentActivity.
        list.scrollToPosition(0);
        Screens.await(root, "#新手问答#").performClick();
        NoteFragmentActivity topic = Screens.open(boards, NoteFragmentActivity.class);
        Screens.await(topic.getWindow().getDecorView(), "打野什么时候去抓下路");
        String shown = Screens.rows(topic.getWindow().getDecorView());
        assertTrue(shown, shown.contains("新手第一把该选哪个英雄") && shown.contains("打野什么时候去抓下路"));
        // The topic list holds only its own topic's notes, so a row containing 双排 must not show.
        assertTrue(shown, !shown.contains("双排"));
    }

    @Test
    public void rankingsFollowTheKindAndPeriodPicked() throws Exception {
        XSNoteMainActivity boards = Robolectric.buildActivity(XSNoteMainActivity.class).setup().visible().get();
        ((ViewPager) boards.findViewById(R.id.lib_sliding_tab_viewpager)).setCurrentItem(1);
        // After the pager moves, the app runs so the second tab's fragment is created.
        StartApp.run(300);
        XSNoteListFragment rankings = null;
        // Every tab here is an XSNoteListFragment, so the rankings one is picked by its int
        // argument type being R.string.rankings.
        for (android.support.v4.app.Fragment f : boards.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("type") == R.string.rankings) rankings = (XSNoteListFragment) f;
        }
        View root = rankings.getView();
        // Each spinner selection must change which note heads the list, which is checked through
        // the text of the first row.
        assertTrue(Screens.rows(root), Screens.until(() -> Screens.rows(root).startsWith("#版本讨论# 新版本打野刷野速度明显变快了")));
        ((Spinner) root.findViewById(R.id.view_spinner_first)).setSelection(1);
        assertTrue(Screens.rows(root), Screens.until(() -> Screens.rows(root).startsWith("#晒战绩# 十连胜")));
        ((Spinner) root.findViewById(R.id.view_spinner_second)).setSelection(3);
        assertTrue(Screens.rows(root), Screens.until(() -> Screens.rows(root).startsWith("单挑征召：亚索对决")));
    }

    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    public void oldForumOpensTheBoardTheMainScreenAsksFor() throws Exception {
        JSONObject other = Screens.otherUser();
        // One note goes to board 1 and one to board 3, so the list opened below can be shown to
        // hold only its own board.
        String talk = Screens.post(other, "讨论区新帖：有人一起双排吗", "1");
        Screens.post(other, "约战区新帖：来单挑", "3");
        MainActivity main = StartApp.start();
        // A bare view tagged xxs-1 is passed to MainActivity.onClick as if it were tapped, and
        // this must start XiuActivity.
        View key = new View(main);
        key.setTag("xxs-1");
        main.onClick(key);
        XiuActivity xiu = Screens.open(main, XiuActivity.class);
        View root = xiu.getWindow().getDecorView();
        assertNotNull(Screens.texts(xiu), Screens.await(root, "讨论区新帖"));
        assertNull("duels are on their own board", Screens.find(root, "约战区新帖"));
        View row = (View) Screens.find(root, "讨论区新帖").getParent();
        // XiuActivity lists notes in a pull-to-refresh view, so the click goes through its inner
        // ListView with the row's position.
        android.widget.ListView list = xiu.ptrListView.getRefreshableView();
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent detail = shadowOf(xiu).getNextStartedActivity();
        assertEquals(XSNoteDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(talk, detail.getStringExtra("noteId"));
    }

    @Test
    public void serverGivenListShows() throws Exception {
        JSONObject other = Screens.otherUser();
        Screens.post(other, "站务区新帖：版本更新公告", "5");
        Screens.post(other, "讨论区的另一帖", "1");
        MainActivity main = StartApp.start();
        // The handler gets the main screen as its context and an action with type 3 and an xxsurl
        // listing board 5; it must start PublicIssuesActivity.
        XSDataUIHandler handler = new XSDataUIHandler();
        handler.context = main;
        handler.dispatchAction(new JSONObject().put("type", 3).put("xxsurl", "https://x.app.example/sdk/forum_list/?cid=5"));
        PublicIssuesActivity issues = Screens.open(main, PublicIssuesActivity.class);
        View root = issues.getWindow().getDecorView();
        assertNotNull(Screens.texts(issues), Screens.await(root, "站务区新帖"));
        // A note on board 1 must not show in the board 5 list.
        assertNull(Screens.find(root, "讨论区的另一帖"));
    }
}
