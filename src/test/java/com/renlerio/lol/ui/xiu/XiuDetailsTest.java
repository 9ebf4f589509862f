/*
 * Opens XiuDetailsActivity under Robolectric with a note id in the string extra fid and checks two
 * things against the server. The first is the two vote buttons, view_xsnote_shuang_ctv and
 * view_xsnote_keng_ctv, whose counts note reads back. The second is the comment menu as seen by a
 * visitor who is not signed in.
 */
package com.renlerio.lol.ui.xiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.renlerio.cr.R;
import com.renlerio.lol.StartApp;
import com.renlerio.lol.TestUser;
import com.renlerio.lol.ui.more.LoginMainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** The old note screen (XiuDetailsActivity), opened as its note view opens it: voting, the comment menu. */
@RunWith(RobolectricTestRunner.class)
public class XiuDetailsTest {

    /**
     * Reads the note's current counts from the server, so the vote checks do not depend on what
     * the screen draws.
     */
    static JSONObject note(String fid) throws Exception {
        return Screens.ask("forum_detail/" + fid, Collections.<String, String>emptyMap());
    }

    @Test
    public void votesOnANoteOnceEachWay() throws Exception {
        JSONObject other = Screens.otherUser();
        String fid = Screens.post(other, "这波操作爽不爽", "1");
        TestUser.signIn();
        // The controller is kept, not just the activity, so the same screen can later be paused
        // and resumed.
        ActivityController<XiuDetailsActivity> screen = Robolectric.buildActivity(XiuDetailsActivity.class,
                new Intent().putExtra("fid", fid)).setup().visible();
        View root = screen.get().getWindow().getDecorView();
        assertNotNull(Screens.texts(root), Screens.await(root, "这波操作爽不爽"));

        screen.get().findViewById(R.id.view_xsnote_shuang_ctv).performClick();
        assertTrue(Screens.until(() -> note(fid).getInt("shuangnum") == 1));
        // A pause and resume must not send the vote again; the 500 ms run gives any repeated
        // request time to land.
        screen.pause().resume();
        StartApp.run(500);
        assertEquals("a pause does not vote again", 1, note(fid).getInt("shuangnum"));

        // Voting keng after shuang moves the single vote: kengnum goes to 1 and shuangnum back to
        // 0.
        screen.get().findViewById(R.id.view_xsnote_keng_ctv).performClick();
        assertTrue(Screens.until(() -> note(fid).getInt("kengnum") == 1));
        assertEquals(0, note(fid).getInt("shuangnum"));
    }

    @Test
    public void reportingACommentSignedOutOpensTheSignIn() throws Exception {
        JSONObject other = Screens.otherUser();
        String fid = Screens.post(other, "有人举报我吗", "1");
        Screens.comment(other, fid, "这条评论有广告");
        TestUser.signOut();
        XiuDetailsActivity screen = Robolectric.buildActivity(XiuDetailsActivity.class,
                new Intent().putExtra("fid", fid)).setup().visible().get();
        // The comment's row is clicked through the activity's list to open the comment menu.
        View row = (View) Screens.await(screen.getWindow().getDecorView(), "这条评论有广告").getParent();
        screen.listView.performItemClick(row, screen.listView.getPositionForView(row), 0);
        // The menu entry at position 6 is clicked; for a visitor it must start LoginMainActivity
        // and close the menu dialog.
        Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).performItemClick(null, 6, 6);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginMainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
