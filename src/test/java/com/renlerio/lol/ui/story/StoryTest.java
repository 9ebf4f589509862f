/*
 * Exercises the story screens against the sdk server. @Before posts a fresh story with a first
 * chapter for a newly signed-in owner. Each test opens StoryActivity or StoryDetailActivity on
 * that story, waits with Wait.until for rows or texts, and asserts on the item views' public
 * fields. StoryActivity shows either the story list or one story's chapter list, chosen by its int
 * "type" extra. row picks items out of its RecyclerView by view class. The reader tests open the
 * first chapter and post a comment, then check it reappears and that the comment box stays usable
 * across a pause.
 */
package com.renlerio.lol.ui.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.lib.basic.http.XSHttpClient;
import com.renlerio.cr.R;
import com.renlerio.lol.StartApp;
import com.renlerio.lol.TestUser;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.ui.more.Wait;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** The story corner: the story list, a story's chapters with the owner's review, reading a chapter. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // tall enough to lay out the story header and every chapter
public class StoryTest {

    JSONObject owner;
    String storyId, title;

    /**
     * Same form post as PlayerServer.call but returns "root" directly, with no null check on the
     * answer and expecting an even number of arguments.
     */
    static JSONObject post(String path, String... pairs) throws Exception {
        Map<String, String> form = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) form.put(pairs[i], pairs[i + 1]);
        return new JSONObject(new XSHttpClient().request("https://x.app.example/sdk/" + path, form, null, null))
                .getJSONObject("root");
    }

    @After
    public void settle() throws Exception {
        StartApp.settle();
    }

    /** A story by the signed-in owner with its own first chapter, posted as the post screen sends them. */
    @Before
    public void story() throws Exception {
        AppManager.getInstance().initScreenSize(); // as the splash screen does at start
        owner = TestUser.signIn();
        title = "星河旅人" + System.nanoTime();
        // tougao with addontype "story" creates the story and returns its id. The owner's
        // forum_answer_add then becomes chapter 0 in the tests.
        storyId = post("tougao", "sid", owner.getString("sid"), "title", title, "cid", "5", "addontype", "story",
                "content", "第一夜，飞船停在了无名的星球上。").getString("id");
        post("forum_answer_add", "sid", owner.getString("sid"), "fid", storyId, "cid", "5", "addontype", "story",
                "content", "第二夜，我们在沙丘下找到了一扇门。");
    }

    /**
     * Counts only children of the given class, so an index of 0 skips a header of another class.
     * Only laid-out children are seen, which is why the class asks for a tall screen. Returns null
     * when too few match.
     */
    static <T extends View> T row(RecyclerView list, Class<T> type, int index) {
        int found = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (type.isInstance(v) && found++ == index) return type.cast(v);
        }
        return null;
    }

    static RecyclerView list(Activity a) {
        return (RecyclerView) a.findViewById(R.id.base_swipe_recycleview);
    }

    @Test
    public void listThenChaptersThenTheOwnerPassesASequel() throws Exception {
        // A second account adds a chapter as a non-owner. Only that chapter should show the
        // owner's review controls.
        JSONObject writer = post("register", "username", "w" + System.nanoTime(), "password", "secret");
        post("forum_answer_add", "sid", writer.getString("sid"), "fid", storyId, "content", "第三夜，门后是一片海。");

        ActivityController<StoryActivity> controller = Robolectric.buildActivity(StoryActivity.class,
                new Intent().putExtra("type", R.id.story_list)).setup().visible();
        Activity stories = controller.get();
        RecyclerView list = list(stories);
        // Waits for the first story row to be laid out before reading it.
        Wait.until(() -> row(list, StoryItemView.class, 0) != null);
        StoryItemView first = row(list, StoryItemView.class, 0);
        assertEquals(title, first.titleText.getText().toString());
        StartApp.settle(); // the short list asks for the next page once, then stops
        first.performClick();
        Intent chaptersIntent = shadowOf(stories).getNextStartedActivity();
        controller.newIntent(chaptersIntent); // the screen is single-top: it turns into the chapter list
        StartApp.run(100);
        RecyclerView chapterList = list(stories);
        // Waiting for the second chapter row means both the owner's and the writer's chapters have
        // loaded.
        Wait.until(() -> row(chapterList, ChapterItemView.class, 1) != null);
        StoryDetailView header = row(chapterList, StoryDetailView.class, 0);
        assertEquals(title, header.titleView.getText().toString());
        assertEquals("第二夜，我们在沙丘下找到了一扇门。", row(chapterList, ChapterItemView.class, 0).contentTv.getText().toString());
        ChapterItemView sequel = row(chapterList, ChapterItemView.class, 1);
        // The owner's own chapter has no review row; the writer's has one with the allow button.
        assertEquals(View.GONE, row(chapterList, ChapterItemView.class, 0).checkLl.getVisibility());
        assertEquals(View.VISIBLE, sequel.checkLl.getVisibility());
        sequel.checkAllowBtn.performClick();
        // The toast confirms the approval before the server is queried.
        Wait.until(() -> "已通过".equals(ShadowToast.getTextOfLatestToast()));

        // a reader who is neither the owner nor the writer now sees both chapters
        JSONArray seen = new JSONObject(new XSHttpClient().request(
                "https://x.app.example/sdk/forum_answer_list/1?fid=" + storyId, null, null, null))
                .getJSONObject("root").getJSONArray("forum");
        // A plain GET with no sid stands for a reader; two chapters mean the approved sequel is
        // now public.
        assertEquals(2, seen.length());
    }

    @Test
    public void readAChapterAndCommentOnIt() throws Exception {
        Intent readIntent = tapFirstChapter();

        Activity reader = Robolectric.buildActivity(StoryDetailActivity.class, readIntent).setup().visible().get();
        StoryDetailView page = (StoryDetailView) reader.findViewById(R.id.view_story_detail);
        Wait.until(() -> title.equals(page.titleView.getText().toString()));
        assertEquals(owner.getString("username"), page.ownerNameView.getText().toString());
        WebView web = page.webView;
        // Robolectric loads no pages, so the finish callback is called by hand. The view then
        // passes the chapter in through a javascript: URL holding its text.
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/"); // the local page is ready
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:_initData("));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("第二夜，我们在沙丘下找到了一扇门。"));

        // Tapping the comment field opens the fast comment bar. Sending disables the button until
        // the answer, so its re-enabling marks the request as done.
        reader.findViewById(R.id.story_detail_comment_et).performClick();
        ((EditText) reader.findViewById(R.id.view_fast_comment_edittext)).setText("等更新！");
        reader.findViewById(R.id.view_fast_comment_send_imgbtn).performClick();
        Wait.until(() -> reader.findViewById(R.id.view_fast_comment_send_imgbtn).isEnabled());
        // read back: the reader opened again shows the comment in its comments tab
        Activity again = Robolectric.buildActivity(StoryDetailActivity.class, readIntent).setup().visible().get();
        ((ViewPager) again.findViewById(R.id.story_detail_viewpager)).setCurrentItem(1);
        // Tab 1 of the reopened reader lists the comments, which must include the one just sent.
        Wait.until(() -> StartApp.texts(again).contains("等更新！"));
    }

    /** Fault: a comment answered while the reader was away left the send button off and the comment box dead. */
    @Test
    public void commentAnsweredWhileAwayLeavesTheBoxUsable() throws Exception {
        ActivityController<StoryDetailActivity> controller = Robolectric.buildActivity(StoryDetailActivity.class,
                tapFirstChapter()).setup().visible();
        Activity reader = controller.get();
        StoryDetailView page = (StoryDetailView) reader.findViewById(R.id.view_story_detail);
        Wait.until(() -> title.equals(page.titleView.getText().toString()));
        reader.findViewById(R.id.story_detail_comment_et).performClick();
        ((EditText) reader.findViewById(R.id.view_fast_comment_edittext)).setText("先收藏");
        reader.findViewById(R.id.view_fast_comment_send_imgbtn).performClick();
        controller.pause(); // the reader looks away before the answer comes
        StartApp.settle();
        controller.resume();
        // After resume, the send button must be enabled and the field must show the add-comment
        // hint again.
        assertTrue(reader.findViewById(R.id.view_fast_comment_send_imgbtn).isEnabled());
        assertEquals(reader.getString(R.string.comment_hint_add),
                String.valueOf(((EditText) reader.findViewById(R.id.view_fast_comment_edittext)).getHint()));
    }

    /** Opens the story's chapter list and taps its first chapter; returns the reader intent that the tap starts. */
    private Intent tapFirstChapter() throws Exception {
        // Opens the chapter list directly with type, dataId and title. The first chapter's tap
        // starts the reader, whose intent is returned without starting it.
        Activity chapters = Robolectric.buildActivity(StoryActivity.class, new Intent()
                .putExtra("type", R.id.story_chapter_list).putExtra("dataId", storyId).putExtra("title", title))
                .setup().visible().get();
        RecyclerView chapterList = list(chapters);
        Wait.until(() -> row(chapterList, ChapterItemView.class, 0) != null);
        row(chapterList, ChapterItemView.class, 0).performClick();
        return shadowOf(chapters).getNextStartedActivity();
    }
}
