/*
 * Checks three edge cases on the depth post screens, reusing DepthPostsTest's helpers to read list
 * rows, call the server and open a post by subject. Paging the featured list must leave its rows
 * unchanged. Tipping one's own post must show the refusal without opening a pay page. The post
 * menu must check sign-in when it is used, not when the screen opened.
 */
package com.renlerio.lol.ui.notedepth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.renlerio.lol.StartApp;
import com.renlerio.lol.TestUser;
import com.renlerio.lol.ui.more.LoginMainActivity;
import com.renlerio.lol.ui.xiu.TougaoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Faults on the depth paths: paging a featured list, a failed tip, the post menu after signing in. */
@RunWith(RobolectricTestRunner.class)
public class DepthFaultsTest {

    @After
    public void settle() throws Exception {
        StartApp.settle();
    }

    @Test
    public void scrollingToTheEndOfTheFeaturedListAddsNoCopies() throws Exception {
        // Type 1003 opens the featured list, whose fragment is tagged depth.
        DepthFragmentActivity top = StartApp.open(DepthFragmentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DepthFragmentActivity.class).putExtra("type", 1003).putExtra("title", "爽精选"));
        // rows builds a new list, so this snapshot can be compared with the rows after the extra
        // load.
        List<String> first = DepthPostsTest.rows(top, "depth");
        ((NoteDepthListFragment) top.getSupportFragmentManager().findFragmentByTag("depth")).onLastItemVisible();
        StartApp.run(1500);
        // Equal lists mean the extra load added no rows, duplicates included.
        assertEquals(first, DepthPostsTest.rows(top, "depth"));
    }

    @Test
    public void aTipRefusedWithoutAPayPageOnlyShowsTheMessage() throws Exception {
        TestUser.signIn();
        // The test user writes this post directly, so the tip below is aimed at its own author.
        java.util.Map<String, String> form = new java.util.HashMap<>();
        form.put("sid", TestUser.users().getSid());
        form.put("subject", "我自己的帖子");
        form.put("content", "打赏自己试试");
        DepthPostsTest.call("xiume_group/post_add", form);
        XSNoteDepthDetailActivity detail = DepthPostsTest.openPost("我自己的帖子");
        detail.gratuityImgBtn.performClick();
        StartApp.run(1500);
        GratuityDialogFragment dialog = (GratuityDialogFragment) detail.getSupportFragmentManager().findFragmentByTag("gratuity");
        // Row 0 is the 10-gold option, as DepthPostsTest checks.
        dialog.listView.performItemClick(null, 0, 0);
        StartApp.run(1500);
        assertEquals("不能打赏自己", ShadowToast.getTextOfLatestToast());
        // No started activity means no pay page was opened.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void thePostMenuSeesASignInMadeAfterTheScreenOpened() throws Exception {
        // Signed out, menu item 4 leads to login; signed in, the same item opens the posting
        // screen. The same activity serves both halves, so a sign-in state read only at open would
        // fail the second half.
        TestUser.signOut();
        XSNoteDepthDetailActivity detail = DepthPostsTest.openPost("从黄金到钻石的心得");
        detail.topRL.performClick();
        StartApp.run(300);
        // Position 4 of the menu dialog, passed as both position and id.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 4, 4);
        StartApp.run(300);
        assertEquals(LoginMainActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        TestUser.signIn();
        detail.topRL.performClick();
        StartApp.run(300);
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 4, 4);
        StartApp.run(300);
        assertEquals(TougaoActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
