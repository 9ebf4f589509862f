/*
 * Covers the depth post screens under Robolectric, reading state from the fragments' list adapters
 * rather than from drawn views. rows lists the subjects or comment texts of a tagged list
 * fragment. tag builds a pager page's fragment tag, and call posts a form to the server and
 * returns its root object. openPost finds a post by subject on the first tab and opens it as a row
 * tap would. Tests seed data through call, then check it on screen and again by reopening the
 * post.
 */
package com.renlerio.lol.ui.notedepth;

import static com.renlerio.lol.StartApp.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.basic.http.XSHttpClient;
import com.renlerio.cr.R;
import com.renlerio.lol.StartApp;
import com.renlerio.lol.TestUser;
import com.renlerio.lol.bean.Commentary;
import com.renlerio.lol.bean.XSNoteDepth;
import com.renlerio.lol.ui.player.PayActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Depth posts: the tabbed and featured lists, reading, voting, commenting, tipping, thanking, posting. */
@RunWith(RobolectricTestRunner.class)
public class DepthPostsTest {


    static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /** The subjects (or comment texts) a list fragment of the activity shows, in order. */
    static List<String> rows(FragmentActivity a, String tag) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
        // The three list fragment types keep their ListView in separate fields. Any other fragment
        // reaches the last cast and throws ClassCastException.
        ListView list = f instanceof NoteDepthListFragment ? ((NoteDepthListFragment) f).listView
                : f instanceof NoteDepthCommentFargment ? ((NoteDepthCommentFargment) f).listView
                : ((DepthRewardListFragment) f).listView;
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Only posts and comments are collected; items of any other type are skipped.
            if (item instanceof XSNoteDepth) out.add(((XSNoteDepth) item).subject);
            if (item instanceof Commentary) out.add(((Commentary) item).content);
        }
        return out;
    }

    static String tag(Activity a, int pager, int page) {
        // Builds the tag FragmentPagerAdapter gives each page, android:switcher:<pager
        // id>:<position>. For example, pager id P and page 1 give android:switcher:P:1.
        return "android:switcher:" + pager + ":" + page;
    }

    static JSONObject call(String path, Map<String, String> form) throws Exception {
        // Every reply must wrap its data in root, or a JSONException fails the calling test.
        return new JSONObject(new XSHttpClient().request("https://x.app.example/sdk/" + path, form, null, null))
                .getJSONObject("root");
    }

    /** Opens a post as a row tap in the depth list does. */
    static XSNoteDepthDetailActivity openPost(String subject) throws Exception {
        AllDepthNoteActivity all = open(AllDepthNoteActivity.class, intent(AllDepthNoteActivity.class));
        NoteDepthListFragment list = (NoteDepthListFragment) all.getSupportFragmentManager()
                .findFragmentByTag(tag(all, R.id.all_depth_viewpager, 0));
        // Each row with a matching subject is clicked. With duplicates, getNextStartedActivity
        // below takes the first intent that was started.
        for (int i = 0; i < list.listView.getAdapter().getCount(); i++) {
            Object item = list.listView.getAdapter().getItem(i);
            if (item instanceof XSNoteDepth && subject.equals(((XSNoteDepth) item).subject)) {
                list.listView.performItemClick(null, i, 0);
            }
        }
        XSNoteDepthDetailActivity detail = open(XSNoteDepthDetailActivity.class, shadowOf(all).getNextStartedActivity());
        // Gives the post and its comments time to load before the caller reads them.
        StartApp.run(500);
        return detail;
    }

    @After
    public void settle() throws Exception {
        StartApp.settle();
    }

    @Test
    public void browsesTheTabsAndTheFeaturedList() throws Exception {
        AllDepthNoteActivity all = open(AllDepthNoteActivity.class, intent(AllDepthNoteActivity.class));
        // Page 0 is the newest tab. Page 1 exists only after the pager moves to it and the looper
        // runs.
        List<String> newest = rows(all, tag(all, R.id.all_depth_viewpager, 0));
        assertTrue(newest.toString(), newest.containsAll(java.util.Arrays.asList("下路对线的五个细节", "一分钟看懂打野路线", "从黄金到钻石的心得")));
        ((android.support.v4.view.ViewPager) all.findViewById(R.id.all_depth_viewpager)).setCurrentItem(1);
        StartApp.run(1500);
        List<String> guides = rows(all, tag(all, R.id.all_depth_viewpager, 1));
        // The second tab is filtered: it must contain one known post and lack another.
        assertTrue(guides.toString(), guides.contains("下路对线的五个细节") && !guides.contains("一分钟看懂打野路线"));

        // half_left_btn opens the featured list, whose first row is checked below.
        all.findViewById(R.id.half_left_btn).performClick();
        DepthFragmentActivity top = open(DepthFragmentActivity.class, shadowOf(all).getNextStartedActivity());
        assertEquals("爽精选", ((TextView) top.findViewById(R.id.titleText)).getText().toString());
        assertEquals("一分钟看懂打野路线", rows(top, "depth").get(0));
    }

    @Test
    public void readsAPostVotesAndComments() throws Exception {
        TestUser.signIn();
        XSNoteDepthDetailActivity detail = openPost("中单清线与游走");
        assertEquals("中单清线与游走", detail.titleTV.getText().toString());
        // The counts are read from the loaded post, so the asserts hold whatever votes earlier
        // runs left.
        int ding = detail.noteDetail.dingnum, cai = detail.noteDetail.cainum;
        assertEquals("爽 " + ding, detail.shuangBtn.getText().toString());

        detail.shuangBtn.performClick();
        StartApp.run(1000);
        assertEquals("爽 " + (ding + 1), detail.shuangBtn.getText().toString());
        // Voting the other way moves the vote: the up count falls back to ding and the down count
        // rises by one.
        detail.kengBtn.performClick();
        StartApp.run(1000);
        assertEquals("爽 " + ding, detail.shuangBtn.getText().toString());
        assertEquals("坑 " + (cai + 1), detail.kengBtn.getText().toString());

        detail.fastReviewET.setText("清线之后先看小地图");
        detail.findViewById(R.id.notedepth_detail_fast_review_send_iv).performClick();
        // After sending, the screen switches to page 1, the comments tab, which should then hold
        // exactly this comment.
        StartApp.run(2000);
        assertEquals(1, detail.viewpager.getCurrentItem());
        assertEquals("[清线之后先看小地图]", rows(detail, tag(detail, R.id.notedepth_detail_viewpager, 1)).toString());

        // read back: the vote and the comment are the server's now
        XSNoteDepthDetailActivity again = openPost("中单清线与游走");
        assertEquals("坑 " + (cai + 1), again.kengBtn.getText().toString());
        // Expects exactly one comment, so this post must have no comments before the test runs.
        assertEquals("评 1", again.reviewBtn.getText().toString());
    }

    @Test
    public void deletesOwnCommentOnAPost() throws Exception {
        String text = "说错了" + System.nanoTime();
        Map<String, String> form = new HashMap<>();
        // signIn returns the login reply, whose sid adds the comment to post 303, the post opened
        // below by its subject.
        form.put("sid", TestUser.signIn().getString("sid"));
        form.put("postid", "303");
        form.put("content", text);
        call("xiume_group/post_comment_add", form);
        XSNoteDepthDetailActivity detail = openPost("从黄金到钻石的心得");
        detail.reviewBtn.performClick();
        StartApp.run(1000);
        String tag = tag(detail, R.id.notedepth_detail_viewpager, 1);
        NoteDepthCommentFargment comments = (NoteDepthCommentFargment) detail.getSupportFragmentManager().findFragmentByTag(tag);
        // The row position is the header count plus the comment's index in rows; for example, 1
        // header and index 2 give position 3.
        comments.listView.performItemClick(null, comments.listView.getHeaderViewsCount() + rows(detail, tag).indexOf(text), 0);
        StartApp.run(300);
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 6, 6); // 删除评论
        StartApp.run(1500);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Refreshing reloads from the server, so the check below confirms the deletion rather than
        // only a local removal.
        comments.onRefresh(null);
        StartApp.run(1500);
        assertFalse(rows(detail, tag).contains(text));
    }

    @Test
    public void tipsTheAuthorAndIsSentToPayWithoutGold() throws Exception {
        TestUser.signIn();
        XSNoteDepthDetailActivity detail = openPost("下路对线的五个细节");
        detail.gratuityImgBtn.performClick();
        StartApp.run(1500);
        GratuityDialogFragment dialog = (GratuityDialogFragment) detail.getSupportFragmentManager().findFragmentByTag("gratuity");
        assertEquals("打赏 10 金币", ((TextView) dialog.listView.getAdapter().getView(0, null, dialog.listView)
                .findViewById(R.id.view_textview)).getText().toString());
        dialog.listView.performItemClick(null, 0, 0);
        StartApp.run(1500);
        // A reader without enough gold is sent to PayActivity with a pay URL instead of tipping.
        Intent pay = shadowOf(detail).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getStringExtra("url").startsWith("http://x.appvendor.example/pay/"));

        // a reader with gold tips, and the dialog closes
        Map<String, String> login = new HashMap<>();
        login.put("username", "depth_patron");
        login.put("password", "patron-pass");
        // Saving another account's login switches the current user without reopening the screen,
        // so the same dialog row now completes the tip.
        TestUser.users().saveLoginInfo(call("login", login));
        dialog.listView.performItemClick(null, 0, 0);
        StartApp.run(1500);
        assertEquals("打赏成功", ShadowToast.getTextOfLatestToast());
        // Any of the three states counts as closed, since the dismiss may still be pending.
        assertTrue(dialog.isRemoving() || dialog.getDialog() == null || !dialog.getDialog().isShowing());
    }

    @Test
    public void writesAPostThatTheListShows() throws Exception {
        TestUser.signIn();
        AllDepthNoteActivity all = open(AllDepthNoteActivity.class, intent(AllDepthNoteActivity.class));
        all.findViewById(R.id.titleSave).performClick();
        PostNoteDepthActivity post = open(PostNoteDepthActivity.class, shadowOf(all).getNextStartedActivity());
        ((EditText) post.findViewById(R.id.post_depth_subject_et)).setText("我的排位笔记");
        ((EditText) post.findViewById(R.id.post_depth_content_et)).setText("今天连胜五把，关键是控龙。");
        // righButton is the title bar's submit button; the post screen finishes once the post is
        // accepted.
        post.layout.righButton.performClick();
        StartApp.run(1500);
        assertTrue(post.isFinishing());

        NoteDepthListFragment list = (NoteDepthListFragment) all.getSupportFragmentManager()
                .findFragmentByTag(tag(all, R.id.all_depth_viewpager, 0));
        // refreshData reloads the newest tab, so the new post should appear at the top.
        list.refreshData();
        StartApp.run(1500);
        assertEquals("我的排位笔记", rows(all, tag(all, R.id.all_depth_viewpager, 0)).get(0));
    }

    @Test
    public void thanksTheReadersWhoTipped() throws Exception {
        JSONObject me = TestUser.signIn();
        Map<String, String> form = new HashMap<>();
        form.put("sid", me.getString("sid"));
        form.put("subject", "感谢打赏的帖子");
        form.put("content", "写给打赏我的朋友");
        call("xiume_group/post_add", form);
        Map<String, String> login = new HashMap<>();
        login.put("username", "depth_patron");
        login.put("password", "patron-pass");
        // A second account tips the post, so that it shows among the author's tipped posts.
        String patron = call("login", login).getString("sid");
        Map<String, String> q = new HashMap<>();
        q.put("uid", me.getString("uid"));
        JSONObject mine = new JSONObject(new XSHttpClient().request(
                "https://x.app.example/sdk/xiume_post_list/" + me.getString("uid") + "?p=1", null, null, null));
        // The first entry in the author's post list is the post just added; its id is what the tip
        // names.
        String postId = mine.getJSONObject("root").getJSONArray("list").getJSONObject(0).getString("id");
        Map<String, String> tip = new HashMap<>();
        tip.put("sid", patron);
        tip.put("postid", postId);
        // The thanks screen needs a successful tip, so its status is asserted before going on.
        assertEquals("success", call("xiume_group/post_shang/1", tip).getString("status"));

        DepthRewardActivity reward = open(DepthRewardActivity.class, intent(DepthRewardActivity.class));
        // After the title button is tapped, page 1 of base_viewpage should list only the tipped
        // post.
        reward.findViewById(R.id.titleSave).performClick();
        StartApp.run(1500);
        String inTag = tag(reward, R.id.base_viewpage, 1);
        assertEquals("[感谢打赏的帖子]", rows(reward, inTag).toString());
        DepthRewardListFragment list = (DepthRewardListFragment) reward.getSupportFragmentManager().findFragmentByTag(inTag);
        // Selecting the row picks the post the thanks is written for.
        list.listView.performItemClick(null, list.listView.getHeaderViewsCount(), 0);
        ((EditText) reward.findViewById(R.id.thanks_depth_input_et)).setText("多谢老板");
        reward.findViewById(R.id.thanks_depth_send_btn).performClick();
        StartApp.run(2000);
        // A thanksStatus of 1 and a description that contains the text show that the thanks
        // reached the list's data.
        assertEquals(1, list.adapter.depthList.get(0).thanksStatus);
        assertTrue(list.adapter.depthList.get(0).des.contains("多谢老板"));
    }
}
