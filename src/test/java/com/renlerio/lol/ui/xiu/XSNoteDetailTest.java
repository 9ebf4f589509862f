/*
 * Tests XSNoteDetailActivity under Robolectric against the server reached through Screens.ask.
 * Each test first builds its own data there: a fresh account from Screens.otherUser, a note, and
 * comments. It sets the app's sign-in state with TestUser, opens the screen with open, and acts on
 * it through clicks and Screens.choose on the menu dialogs. Loading is asynchronous, so results on
 * screen are polled with Screens.until or await. Results are also checked on the server, by
 * reading the comment list or the note again. The tall qualifier gives a screen on which several
 * comment rows are laid out at once.
 */
package com.renlerio.lol.ui.xiu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.renlerio.cr.R;
import com.renlerio.lol.StartApp;
import com.renlerio.lol.TestUser;
import com.renlerio.lol.ui.more.LoginMainActivity;
import com.renlerio.lol.ui.player.ChatActivity;
import com.renlerio.lol.ui.player.UserSpaceActivity;
import com.renlerio.lol.ui.post.PostActivity;
import com.renlerio.lol.ui.post.PostFragemnt;
import com.renlerio.lol.ui.xiu.xsnote.XSNoteDetailActivity;
import com.renlerio.support.view.CommentaryView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** One note with its comments (XSNoteDetailActivity): reading, commenting, replying, the menus. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class XSNoteDetailTest {

    /** The detail screen as the note lists open it. */
    static XSNoteDetailActivity open(String noteId) throws Exception {
        // The note id travels as the string extra noteId, the only extra set here.
        Intent intent = new Intent().putExtra("noteId", noteId);
        // setup runs create, start and resume; visible attaches the window so views are measured
        // and laid out before they are searched.
        XSNoteDetailActivity a = Robolectric.buildActivity(XSNoteDetailActivity.class, intent).setup().visible().get();
        // Polls for at most 15 s until the note header view exists; if it never appears, the
        // activity is still returned and the test's later lookups fail instead.
        Screens.until(() -> a.findViewById(R.id.view_note_gernal));
        return a;
    }

    static View root(XSNoteDetailActivity a) {
        return a.getWindow().getDecorView();
    }

    /** The comment row showing this text. */
    static View commentRow(XSNoteDetailActivity a, String text) {
        // Screens.find returns the first visible TextView containing text, and the loop climbs
        // parents to the CommentaryView holding it. Callers await the text first, because the
        // climb needs it to be on screen.
        View v = Screens.find(root(a), text);
        while (!(v instanceof CommentaryView)) v = (View) v.getParent();
        return v;
    }

    /**
     * Only page 1 is read from the server, which is enough because the counts checked with it stay
     * at three or fewer.
     */
    static JSONArray comments(String fid) throws Exception {
        return Screens.ask("forum_comments/" + fid, Collections.singletonMap("page", "1")).getJSONArray("comments");
    }

    /**
     * Runs after every test, passed or failed, so the next test starts once StartApp.settle has
     * returned.
     */
    @After
    public void settle() throws Exception {
        StartApp.settle();
    }

    @Test
    public void showsTheNoteAndItsComments() throws Exception {
        // The note and both comments come from the other account, and the app is then signed out,
        // so the screen is read as a visitor sees it.
        JSONObject other = Screens.otherUser();
        String fid = Screens.post(other, "周末开黑，缺一个辅助", "1");
        Screens.comment(other, fid, "我来打辅助");
        Screens.comment(other, fid, "算我一个");
        TestUser.signOut();
        XSNoteDetailActivity a = open(fid);
        // The last comment showing means the list has loaded; the whole screen is read only after
        // that.
        Screens.await(root(a), "算我一个");
        String shown = Screens.texts(a);
        assertTrue(shown, shown.contains("周末开黑，缺一个辅助") && shown.contains("我来打辅助") && shown.contains("算我一个"));
        // Besides the texts, the author's username must show, along with 回复 2, which matches the
        // two comments posted above.
        assertTrue(shown, shown.contains(other.getString("username")) && shown.contains("回复 2"));
    }

    @Test
    public void commentsAndRepliesToAComment() throws Exception {
        JSONObject other = Screens.otherUser();
        String fid = Screens.post(other, "有没有一起练英雄的", "1");
        String first = Screens.comment(other, fid, "楼主在哪个区");
        TestUser.signIn();
        XSNoteDetailActivity a = open(fid);
        EditText box = (EditText) a.findViewById(R.id.fragment_xsnoteDetail_fast_review_et);

        // The text is typed before the list has loaded, but sending waits until the existing
        // comment shows.
        box.setText("我也想练");
        Screens.await(root(a), "楼主在哪个区");
        a.findViewById(R.id.fragment_xsnoteDetail_fast_review_send_iv).performClick();
        assertNotNull(Screens.texts(a), Screens.await(root(a), "我也想练"));
        // A sent comment empties the box.
        assertEquals("", box.getText().toString());

        // Tapping a comment row opens its menu, and choosing reply_comment makes the next send a
        // reply to that comment.
        commentRow(a, "楼主在哪个区").performClick();
        Screens.choose(R.string.reply_comment);
        // a blank reply is refused, and the next try is still a reply
        box.setText(" ");
        a.findViewById(R.id.fragment_xsnoteDetail_fast_review_send_iv).performClick();
        // The refusal is seen only as a toast, so it is polled for.
        assertTrue(Screens.until(() -> "内容不能为空".equals(ShadowToast.getTextOfLatestToast())));
        box.setText("艾欧尼亚");
        a.findViewById(R.id.fragment_xsnoteDetail_fast_review_send_iv).performClick();
        assertNotNull(Screens.texts(a), Screens.await(root(a), "艾欧尼亚"));

        // On the server the three comments are, in order, the first one, the plain comment with an
        // empty replyid, and the reply. The reply's replyid is the first comment's id, which shows
        // that the refused blank try kept the reply target.
        JSONArray held = comments(fid);
        assertEquals(3, held.length());
        assertEquals("", held.getJSONObject(1).getString("replyid"));
        assertEquals(first, held.getJSONObject(2).getString("replyid"));
    }

    @Test
    public void authorDeletesTheirNote() throws Exception {
        // The note is posted with the signed-in user's own session, so the screen is viewed by its
        // author.
        JSONObject me = TestUser.signIn();
        String fid = Screens.post(me, "这条帖子发错了", "1");
        XSNoteDetailActivity a = open(fid);
        // Tapping the note header opens the note menu, from which delete_note is chosen.
        a.findViewById(R.id.view_note_gernal).performClick();
        Screens.choose(R.string.delete_note);
        assertTrue(Screens.until(() -> "帖子不存在或已删除".equals(ShadowToast.getTextOfLatestToast())));
        // Once the toast appears, the server must answer status error for the deleted note.
        assertEquals("error", Screens.ask("forum_detail/" + fid, Collections.<String, String>emptyMap()).getString("status"));
    }

    @Test
    public void noteAndCommentMenusReachTheAuthor() throws Exception {
        // The other account writes both the note and the comment, so the note menu and the comment
        // menu both lead to the same person.
        JSONObject other = Screens.otherUser();
        String fid = Screens.post(other, "求带上分", "1");
        Screens.comment(other, fid, "自己顶一下");
        JSONObject me = TestUser.signIn();
        XSNoteDetailActivity a = open(fid);

        a.findViewById(R.id.view_note_gernal).performClick();
        Screens.choose(R.string.send_message);
        // send_message starts ChatActivity directly, with the author's uid and username as string
        // extras.
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(other.getString("uid"), chat.getStringExtra("uid"));
        assertEquals(other.getString("username"), chat.getStringExtra("username"));

        Screens.await(root(a), "自己顶一下");
        commentRow(a, "自己顶一下").performClick();
        Screens.choose(R.string.access_ta_space);
        // access_ta_space starts UserSpaceActivity with the comment author's uid and an int extra
        // type equal to 10.
        Intent space = shadowOf(a).getNextStartedActivity();
        assertEquals(UserSpaceActivity.class.getName(), space.getComponent().getClassName());
        assertEquals(other.getString("uid"), space.getStringExtra("uid"));
        assertEquals(10, space.getIntExtra("type", 0));

        // The row is tapped again so that a fresh menu is the latest dialog, which choose acts on.
        commentRow(a, "自己顶一下").performClick();
        Screens.choose(R.string.add_friend);
        assertTrue(Screens.until(() -> "添加好友成功".equals(ShadowToast.getTextOfLatestToast())));
        // The friendship is confirmed on the server, in the friend list fetched with the signed-in
        // user's sid.
        assertTrue(Screens.ask("friend_list", Collections.singletonMap("sid", me.getString("sid"))).toString()
                .contains(other.getString("username")));
    }

    @Test
    public void aGaggedUsersCommentIsRefusedAndKeptInTheBox() throws Exception {
        // The owner gags the signed-in user by calling forum_comment_shut with the id of that
        // user's comment, which is posted directly on the server.
        JSONObject owner = Screens.otherUser();
        String fid = Screens.post(owner, "禁止刷屏", "1");
        JSONObject me = TestUser.signIn();
        String spam = Screens.comment(me, fid, "刷屏刷屏");
        Map<String, String> gag = new HashMap<>();
        gag.put("sid", owner.getString("sid"));
        gag.put("id", spam);
        assertEquals("success", Screens.ask("forum_comment_shut", gag).getString("status"));

        XSNoteDetailActivity a = open(fid);
        EditText box = (EditText) a.findViewById(R.id.fragment_xsnoteDetail_fast_review_et);
        box.setText("我还要说");
        a.findViewById(R.id.fragment_xsnoteDetail_fast_review_send_iv).performClick();
        // A refused send leaves the typed text in the box and the send button enabled, and the
        // server still holds only the one earlier comment.
        assertTrue(Screens.until(() -> "你已被禁言".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("我还要说", box.getText().toString());
        assertTrue(a.findViewById(R.id.fragment_xsnoteDetail_fast_review_send_iv).isEnabled());
        assertEquals(1, comments(fid).length());
    }

    @Test
    public void deletingACommentNeedsVipAndSigningIn() throws Exception {
        JSONObject other = Screens.otherUser();
        String fid = Screens.post(other, "评论区随便聊", "1");
        Screens.comment(other, fid, "沙发");
        TestUser.signIn();
        XSNoteDetailActivity a = open(fid);
        Screens.await(root(a), "沙发");
        commentRow(a, "沙发").performClick();
        Screens.choose(R.string.delete_commentary);
        // A non-VIP who chooses delete_commentary gets a dialog offering VIP, recognised by the
        // text 可以删除主题下的评论, and no deletion happens.
        assertTrue("a non-VIP is offered VIP", Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("可以删除主题下的评论"));
        // The wait gives any stray delete request time to reach the server before the count is
        // checked.
        StartApp.run(500);
        assertEquals(1, comments(fid).length());

        // The screen stays open while the user signs out; sending then starts LoginMainActivity
        // and adds nothing on the server.
        TestUser.signOut();
        ((EditText) a.findViewById(R.id.fragment_xsnoteDetail_fast_review_et)).setText("游客说两句");
        a.findViewById(R.id.fragment_xsnoteDetail_fast_review_send_iv).performClick();
        assertEquals(LoginMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        StartApp.run(500);
        assertEquals(1, comments(fid).length());
    }

    @Test
    public void commentsPageInAsTheListScrolls() throws Exception {
        JSONObject other = Screens.otherUser();
        String fid = Screens.post(other, "楼层测试", "1");
        // Twenty-five comments span more than one page; by the assertion below, the 21st arrives
        // with page 2.
        for (int i = 1; i <= 25; i++) Screens.comment(other, fid, "第" + i + "条");
        // Built directly rather than with open, so nothing waits for the note header before the
        // list is read.
        XSNoteDetailActivity a = Robolectric.buildActivity(XSNoteDetailActivity.class, new Intent().putExtra("noteId", fid))
                .setup().visible().get();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.fragment_xsnoteDetail_commentary_recyclerview);
        assertNotNull(Screens.await(root(a), "第1条"));
        // Each poll scrolls 600 px further and then looks for the last comment; the loop relies on
        // scrolling to load the next page, and it gives up after 15 s.
        assertNotNull("the 21st comment comes with page 2", Screens.until(() -> {
            list.scrollBy(0, 600);
            return Screens.find(root(a), "第25条");
        }));
        // 26 items is one for the note and one for each comment, so a page added twice would push
        // the count above 26.
        assertEquals("the note and 25 comments, each once", 26, list.getAdapter().getItemCount());
    }

    @Test
    public void reportOpensTheEditorWithAScreenshotOnTheOperationsBoard() throws Exception {
        JSONObject other = Screens.otherUser();
        String fid = Screens.post(other, "广告帖，加我微信", "1");
        TestUser.signIn();
        XSNoteDetailActivity a = open(fid);
        a.findViewById(R.id.view_note_gernal).performClick();
        Screens.choose(R.string.report);
        // Screens.open checks that report started PostActivity, then builds it from that same
        // intent.
        PostActivity post = Screens.open(a, PostActivity.class);
        PostFragemnt form = Screens.fragment(post, PostFragemnt.class);
        // The editor must be set to category 5 and hold exactly one picture, whose file is not
        // empty.
        assertEquals("5", form.categoryId);
        assertEquals(1, form.picAdapter.getItemCount());
        assertTrue(new java.io.File(form.picAdapter.picPaths.get(0)).length() > 0);
    }
}
