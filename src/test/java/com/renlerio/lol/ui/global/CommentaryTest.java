/*
 * Tests article comments under Robolectric against the server, mixing direct requests with UI
 * actions. `post` and `serverList` call the comment endpoints under `SDK` with the user's sid, to
 * seed comments and to check what the server kept. `openArticleComments` opens
 * NewsCommentaryListActivity, `screenText` reads all visible text, and `listOf` finds the
 * pull-to-refresh list. The tests cover posting and ordering, a tap that addresses the author,
 * likes and reply counts, the reply thread, and a like on a story chapter's comment.
 */
package com.renlerio.lol.ui.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lib.basic.http.XSHttpClient;
import com.renlerio.cr.R;
import com.renlerio.lol.StartApp;
import com.renlerio.lol.TestUser;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.ui.more.Wait;
import com.renlerio.lol.ui.news.NewsCommentaryListActivity;
import com.renlerio.lol.ui.story.ChapterItemView;
import com.renlerio.lol.ui.story.StoryActivity;
import com.renlerio.lol.ui.story.StoryDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/** Article comments: the list under an article, a row's like and reply count, and a comment's reply thread. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CommentaryTest {

    /**
     * Base address for the direct server calls. The endpoint paths are appended to it.
     */
    static final String SDK = "https://x.app.example/sdk/";

    /** Posts a comment (or a reply) for the signed-in user straight to the server; returns its id. */
    static int post(String sid, String article, String content, String replyId) throws Exception {
        Map<String, String> form = new HashMap<>();
        form.put("sid", sid);
        form.put("id", article);
        form.put("content", content);
        if (replyId != null) form.put("replyid", replyId);
        return new JSONObject(new XSHttpClient().request(SDK + "Comment/article_comment_add", form, null, null))
                .getJSONObject("root").getInt("id");
    }

    /**
     * The article id goes into the path with style 2 and the sid into the query. The result is the
     * root.comments array of the answer.
     */
    static JSONArray serverList(String sid, String id) throws Exception {
        String answer = new XSHttpClient().request(SDK + "Comment/article_comment_list/style/2/id/" + id + "?sid=" + sid, null, null, null);
        return new JSONObject(answer).getJSONObject("root").getJSONArray("comments");
    }

    /**
     * Gathers every text under the window's decor view into one string, so checks can look for
     * text anywhere on screen.
     */
    static String screenText(Activity a) {
        StringBuilder out = new StringBuilder();
        StartApp.texts(a.getWindow().getDecorView(), out);
        return out.toString();
    }

    static Activity openArticleComments(String article) throws Exception {
        // The list is opened for the article passed in the "news_id" extra.
        Intent intent = new Intent().putExtra("news_id", article);
        Activity a = Robolectric.buildActivity(NewsCommentaryListActivity.class, intent).setup().visible().get();
        StartApp.run(1500);
        return a;
    }

    @After
    public void settle() throws Exception {
        StartApp.settle();
    }

    @Test
    public void postedCommentsShowInTheListAndATapAddressesTheAuthor() throws Exception {
        JSONObject me = TestUser.signIn();
        // Uses an article id from 0 to 999999 taken from nanoTime, so each run tends to comment on
        // an article with no earlier comments.
        String article = "" + (System.nanoTime() % 1000000);
        Activity a = openArticleComments(article);
        EditText box = (EditText) a.findViewById(R.id.fragment_commentary_fast_review_et);
        // The second one is sent after the list's end was reached (an empty page 2): it shows all the same.
        for (String text : new String[]{"first words", "second words"}) {
            box.setText(text);
            a.findViewById(R.id.fragment_commentary_fast_review_send_iv).performClick();
            StartApp.run(1500);
        }
        String shown = screenText(a);
        // Both texts must be shown, with the second above the first, so the newest comment is
        // listed first.
        assertTrue(shown, shown.indexOf("second words") >= 0 && shown.indexOf("second words") < shown.indexOf("first words"));

        ListView list = listOf(a);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Tapping the first row addresses that comment's author: the input hint becomes "@", a
        // tab, then the user name.
        assertEquals("@\t" + me.getString("username"), "" + box.getHint());
    }

    @Test
    public void aRowsLikeIsKeptByTheServerAndItsReplyCountOpensTheThread() throws Exception {
        JSONObject me = TestUser.signIn();
        String sid = me.getString("sid");
        String article = "" + (System.nanoTime() % 1000000);
        // The comment is seeded on the server first, so the opened list has one row to like.
        int id = post(sid, article, "worth a like", null);
        Activity a = openArticleComments(article);
        View row = listOf(a).getChildAt(0);
        row.findViewById(R.id.commentary_like_ctv).performClick();
        StartApp.run(1000);
        JSONObject held = serverList(sid, article).getJSONObject(0);
        // The like is checked on the server, not the screen: the count is 1 and the row is marked
        // as liked by this user.
        assertEquals(1, held.getInt("dingnum"));
        assertEquals(1, held.getInt("likestatus"));

        row.findViewById(R.id.commentary_commentary_num_tv).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CommentaryDetailActivity.class.getName(), next.getComponent().getClassName());
        // The reply count opens CommentaryDetailActivity with the comment id and the article id,
        // both as strings.
        assertEquals("" + id, next.getStringExtra("comment_id"));
        assertEquals(article, next.getStringExtra("note_id"));
    }

    @Test
    public void theThreadShowsTheCommentWithItsRepliesAndSendsANewOne() throws Exception {
        String sid = TestUser.signIn().getString("sid");
        String article = "" + (System.nanoTime() % 1000000);
        int id = post(sid, article, "the head comment", null);
        post(sid, article, "an earlier reply", "" + id);
        // Opens the thread directly with type 10 and string ids, after seeding one reply to the
        // head comment.
        Intent intent = new Intent().putExtra("type", 10).putExtra("comment_id", "" + id).putExtra("note_id", article);
        Activity a = Robolectric.buildActivity(CommentaryDetailActivity.class, intent).setup().visible().get();
        StartApp.run(1500);
        assertTrue(screenText(a).contains("the head comment"));
        assertTrue(screenText(a).contains("an earlier reply"));

        EditText input = (EditText) a.findViewById(R.id.commentary_detail_comment_input_et);
        input.setText("my answer");
        a.findViewById(R.id.commentary_detail_comment_send_imgbtn).performClick();
        StartApp.run(1500);
        // The input is emptied after a successful send.
        assertEquals("", "" + input.getText());
        assertTrue(screenText(a).contains("my answer"));
        JSONObject head = serverList(sid, article).getJSONObject(0);
        // The server now counts two replies: the seeded one and the one just sent.
        assertEquals(2, head.getInt("replynum"));
    }

    /** The comments under a story chapter use the same rows; a like there must not bring the reader down. */
    @Test
    public void aLikeOnAStoryChaptersCommentKeepsTheReaderOpen() throws Exception {
        // Screen sizes are initialised before the story screens are built.
        AppManager.getInstance().initScreenSize();
        String sid = TestUser.signIn().getString("sid");
        Map<String, String> form = new HashMap<>();
        form.put("sid", sid);
        form.put("title", "story " + System.nanoTime());
        form.put("cid", "5");
        form.put("addontype", "story");
        form.put("content", "chapter one");
        // Creates a story through the tougao endpoint and keeps its id. The same form, with "fid"
        // set to that id, then adds a second chapter.
        String storyId = new JSONObject(new XSHttpClient().request(SDK + "tougao", form, null, null))
                .getJSONObject("root").getString("id");
        form.put("fid", storyId);
        form.put("content", "chapter two");
        new XSHttpClient().request(SDK + "forum_answer_add", form, null, null);

        Activity chapters = Robolectric.buildActivity(StoryActivity.class, new Intent()
                .putExtra("type", R.id.story_chapter_list).putExtra("dataId", storyId)).setup().visible().get();
        android.support.v7.widget.RecyclerView chapterList =
                (android.support.v7.widget.RecyclerView) chapters.findViewById(R.id.base_swipe_recycleview);
        // A one-element array lets the lambda store the row it finds. The last ChapterItemView on
        // screen is kept.
        View[] chapter = new View[1];
        Wait.until(() -> {
            for (int i = 0; i < chapterList.getChildCount(); i++) {
                if (chapterList.getChildAt(i) instanceof ChapterItemView) chapter[0] = chapterList.getChildAt(i);
            }
            return chapter[0] != null;
        });
        chapter[0].performClick();
        Intent readIntent = shadowOf(chapters).getNextStartedActivity();
        // The comment is posted on the chapter id carried by the reader's intent, so it shows
        // under that chapter.
        post(sid, readIntent.getStringExtra("dataId"), "waiting for more", null);

        Activity reader = Robolectric.buildActivity(StoryDetailActivity.class, readIntent).setup().visible().get();
        ((android.support.v4.view.ViewPager) reader.findViewById(R.id.story_detail_viewpager)).setCurrentItem(1);
        Wait.until(() -> screenText(reader).contains("waiting for more"));
        listOf(reader).getChildAt(0).findViewById(R.id.commentary_like_ctv).performClick();
        StartApp.run(1000);
        // After the like, the reader must still be open and still show the comment.
        assertTrue(!reader.isFinishing() && screenText(reader).contains("waiting for more"));
    }

    /**
     * The comment lists sit in a PullToRefreshListView with id g_ptr_listview. The actual ListView
     * is its refreshable view.
     */
    static ListView listOf(Activity a) {
        return ((com.lib.support.pulltorefresh.PullToRefreshListView) a.findViewById(R.id.g_ptr_listview)).getRefreshableView();
    }
}
