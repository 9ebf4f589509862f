/*
 * Walks the news screens under Robolectric while a server answers over HTTP: home tabs, search,
 * category lists, article detail, comments, favourites and special topics. @Before points
 * DBManager at the application and signs the test user out, so each test that needs a user signs
 * in itself. postComment and serverComments talk to the server directly through XSHttpClient. A
 * test can seed comments with them and then check what the UI really sent, apart from what the
 * screens show. page, article and detail reach fragments through their tags and pager positions.
 */
package com.renlerio.lol.ui.news;

import static com.renlerio.lol.StartApp.open;
import static com.renlerio.lol.StartApp.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.basic.http.XSHttpClient;
import com.renlerio.cr.R;
import com.renlerio.lol.StartApp;
import com.renlerio.lol.TestUser;
import com.renlerio.lol.db.DBManager;
import com.renlerio.lol.ui.bll.SearchType;
import com.renlerio.lol.ui.database.NewsDB;
import com.renlerio.lol.ui.database.NewsDao;
import com.renlerio.lol.ui.more.LoginMainActivity;
import com.renlerio.lol.ui.more.SearchResultActivity;
import com.renlerio.lol.ui.video.VideoDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The news jobs (survey news_video.md N1-N13) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

    /**
     * Set in start() before each test; used to build intents and read resources.
     */
    Application app;

    @After
    public void settle() throws Exception {
        StartApp.settle();
    }

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StartApp.clicksOn();
        // What the main screen sets up at start.
        DBManager.getInstance().context = app;
        // Starting signed out lets the sign-in rules test act as a guest; the other tests sign in
        // explicitly when they need a user.
        TestUser.signOut();
    }

    /** Posts a comment as a new user straight to the server; returns that user's login. */
    public static JSONObject postComment(String articleId, String content) throws Exception {
        Map<String, String> form = new HashMap<>();
        // System.nanoTime gives each registration its own username, so repeated runs don't reuse a
        // name.
        form.put("username", "c" + System.nanoTime());
        form.put("password", "secret");
        XSHttpClient http = new XSHttpClient();
        // The register reply wraps the new user under root; its sid is what authenticates the
        // comment call below.
        JSONObject user = new JSONObject(http.request("https://x.app.example/sdk/register", form, null, null)).getJSONObject("root");
        // The same map is reused, so clearing it keeps the username and password out of the
        // comment form.
        form.clear();
        form.put("sid", user.getString("sid"));
        form.put("id", articleId);
        form.put("content", content);
        // The add call's reply is not read; callers check the outcome through serverComments.
        http.request("https://x.app.example/sdk/Comment/article_comment_add", form, null, null);
        // Returned so a test can compare the username the UI shows for this author, as N9 does.
        return user;
    }

    /** The comments the server holds for an article (id) or replies to a comment ("reply" + id). */
    public static JSONArray serverComments(String id) throws Exception {
        // Only page 1 is fetched, so a count taken with length() covers only the first page of
        // comments.
        String answer = new XSHttpClient().request("https://x.app.example/sdk/Comment/article_comment_list/style/2/id/" + id + "/p/1", null, null, null);
        // The reply must hold root.comments; if either key is missing, a JSONException fails the
        // test.
        return new JSONObject(answer).getJSONObject("root").getJSONArray("comments");
    }

    static NewsListFragment page(NewsMainActivity activity, int index) {
        NewsMainFragment main = (NewsMainFragment) activity.getSupportFragmentManager().findFragmentByTag("news_main");
        // The page is selected before getItem, so the test works with the list the pager is
        // showing.
        main.viewPager.setCurrentItem(index);
        return (NewsListFragment) ((com.lib.basic.base.BaseFragmentPagerAdapter) main.viewPager.getAdapter()).getItem(index);
    }

    static Intent article(String id) {
        return new Intent(RuntimeEnvironment.getApplication(), NewsDetailMainActivity.class).putExtra("news_id", id);
    }

    static NewsDetailFragment detail(NewsDetailMainActivity activity) {
        NewsDetailMainFragment main = (NewsDetailMainFragment) activity.getSupportFragmentManager().findFragmentByTag("news_detail");
        // Item 0 of the detail pager is the article tab; item 1 is the comments tab used in N9.
        return (NewsDetailFragment) main.pagerAdapter.getItem(0);
    }

    /** N1: the news home shows a tab per server category, each with its news. */
    @Test
    public void newsHomeShowsCategoryTabsWithTheirNews() throws Exception {
        NewsMainActivity home = open(NewsMainActivity.class, new Intent(app, NewsMainActivity.class)
                .putExtra("type", "zixun-1").putExtra("needDraw", true));
        String shown = texts(home);
        // texts(home) collects the visible text, and it is passed as the failure message so a
        // failing run shows what was on screen.
        assertTrue(shown, shown.contains("最新") && shown.contains("攻略") && shown.contains("赛事"));
        assertTrue(shown, shown.contains("新版本上线：三位英雄调整"));
        NewsMainFragment main = (NewsMainFragment) home.getSupportFragmentManager().findFragmentByTag("news_main");
        ((ViewGroup) main.tabLayout.tabStrip).getChildAt(2).performClick();
        StartApp.run(1000);
        assertEquals(2, main.viewPager.getCurrentItem());
        assertTrue(texts(home).contains("春季赛第一周赛果"));
    }

    /** N2: the search icon opens the news search, which finds articles by title. */
    @Test
    public void searchIconOpensNewsSearch() throws Exception {
        NewsMainActivity home = open(NewsMainActivity.class, new Intent(app, NewsMainActivity.class));
        home.findViewById(R.id.titleSave).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), intent.getComponent().getClassName());
        // This extra tells the search screen to search news rather than another kind of content.
        assertEquals(SearchType.News, intent.getSerializableExtra("type"));
        SearchResultActivity search = open(SearchResultActivity.class, intent);
        ((EditText) search.findViewById(R.id.search_title_et)).setText("对线");
        search.findViewById(R.id.search_title_search_btn).performClick();
        // The results arrive over the network, so the looper runs for 1.5 s before the list is
        // read.
        StartApp.run(1500);
        assertTrue(texts(search).contains("中单对线技巧"));
    }

    /** N3: a category list pages on at its end, shows the banner, and a tap opens the article, or the video of a video item. */
    @Test
    public void categoryListPagesAndOpensItems() throws Exception {
        NewsMainActivity home = open(NewsMainActivity.class, new Intent(app, NewsMainActivity.class));
        NewsListFragment list = page(home, 0);
        // The first refresh loads one page of five items.
        list.onRefresh(list.refreshListView);
        StartApp.run(1000);
        assertEquals(5, list.adapter.getCount());
        // Selecting the last row reaches the end of the list, which loads the next page: 5 + 3 = 8
        // items.
        list.listView.setSelection(list.listView.getCount() - 1);
        StartApp.run(1500);
        assertEquals(8, list.adapter.getCount());
        // The banner is fetched at most every 20 s of uptime.
        StartApp.run(20000);
        list.onRefresh(list.refreshListView);
        StartApp.run(1000);
        assertEquals(1, list.bannerPager.getAdapter().getCount());

        // performItemClick positions include the header rows, so the adapter index is shifted by
        // the header count. header + 3 is the fourth item, article 104.
        int header = list.listView.getHeaderViewsCount();
        shadowOf(list.listView).performItemClick(header + 3);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(NewsDetailMainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("104", intent.getStringExtra("news_id"));
        // header + 7 is the eighth item, a video. It opens VideoDetailActivity with videoId
        // instead of news_id.
        shadowOf(list.listView).performItemClick(header + 7);
        intent = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("201", intent.getStringExtra("videoId"));
    }

    /** N4: the article screen has the article and the comments as tabs; the comments tab shows the count and the comment preview leads there. */
    @Test
    public void articleScreenHasArticleAndCommentTabs() throws Exception {
        // Posting first makes sure a comment exists. The count is then read from the server, so
        // the expected tab label matches whatever earlier runs left behind.
        postComment("102", "第一条评论");
        int count = serverComments("102").length();
        NewsDetailMainActivity screen = open(NewsDetailMainActivity.class, article("102"));
        NewsDetailMainFragment main = (NewsDetailMainFragment) screen.getSupportFragmentManager().findFragmentByTag("news_detail");
        // Tab 1 of the strip is the comments tab, whose label carries the count.
        TextView commentsTab = (TextView) main.slidingTabLayout.tabStrip.getChildAt(1);
        assertEquals("评论(" + count + ")", commentsTab.getText().toString());
        View preview = screen.findViewById(R.id.view_short_commentry_rl);
        assertTrue(((TextView) ((ViewGroup) preview).getChildAt(0)).getText().toString().contains("第一条评论"));
        preview.performClick();
        StartApp.run(1000);
        // Tapping the preview switches the pager to page 1, the comments tab.
        assertEquals(1, main.viewPager.getCurrentItem());
        assertTrue(texts(screen).contains("第一条评论"));
    }

    /** N5: reading an article shows its HTML and marks it read in the category list. */
    @Test
    public void articleIsShownAndMarkedRead() throws Exception {
        NewsDetailMainActivity screen = open(NewsDetailMainActivity.class, article("112"));
        WebView web = (WebView) screen.findViewById(R.id.newsdetail_webview);
        // The article is passed to loadDataWithBaseURL as HTML rather than loaded from a URL.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("对线期先保证补刀"));

        NewsMainActivity home = open(NewsMainActivity.class, new Intent(app, NewsMainActivity.class));
        // Reading article 112 above is what marks it read. In category 1 it is the row at header +
        // 1, and the row at header stays unread.
        NewsListFragment list = page(home, 1);
        list.onRefresh(list.refreshListView);
        StartApp.run(1000);
        int header = list.listView.getHeaderViewsCount();
        TextView unread = (TextView) list.listView.getChildAt(header).findViewById(R.id.media_item_title_tv);
        TextView read = (TextView) list.listView.getChildAt(header + 1).findViewById(R.id.media_item_title_tv);
        assertEquals("中单对线技巧", read.getText().toString());
        // Read titles use 0xFF999999 and unread ones 0xFF222222, which are full-alpha ARGB values
        // as getCurrentTextColor returns them.
        assertEquals(0xFF999999, read.getCurrentTextColor());
        assertEquals(0xFF222222, unread.getCurrentTextColor());
    }

    /** N6: a favourited article stays favourited on a later visit, and can be taken off again. */
    @Test
    public void favouriteStaysOnLaterVisits() throws Exception {
        NewsDetailMainActivity first = open(NewsDetailMainActivity.class, article("105"));
        ((CheckBox) first.findViewById(R.id.btn_news_collect)).performClick();
        NewsDetailMainActivity again = open(NewsDetailMainActivity.class, article("105"));
        CheckBox box = (CheckBox) again.findViewById(R.id.btn_news_collect);
        assertTrue(box.isChecked());
        box.performClick();
        List<NewsDB> kept = DBManager.getInstance().getDaoSession(0).getNewsDao().queryBuilder()
                .where(NewsDao.Properties.NewsId.eq("105"), NewsDao.Properties.NewsData.notEq("0")).list();
        assertTrue(kept.isEmpty());
    }

    /** N7: Share opens the share sheet (the stand-in share reports failure). */
    @Test
    public void shareOpensShareSheet() throws Exception {
        NewsDetailMainActivity screen = open(NewsDetailMainActivity.class, article("101"));
        screen.findViewById(R.id.btn_news_share).performClick();
        // The test treats the failure toast as proof that the share path ran.
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    /** N8: a signed-in reader's quick comment is posted and the box cleared. */
    @Test
    public void quickCommentIsPosted() throws Exception {
        TestUser.signIn();
        NewsDetailMainActivity screen = open(NewsDetailMainActivity.class, article("104"));
        EditText box = (EditText) screen.findViewById(R.id.newsdetail_reply_et);
        // The nanoTime suffix keeps the text unique, so the server's newest comment can be matched
        // to this post.
        String text = "快评" + System.nanoTime();
        box.setText(text);
        screen.findViewById(R.id.news_detail_send_iv).performClick();
        StartApp.run(1000);
        // An empty box shows that the send completed.
        assertEquals("", box.getText().toString());
        // Index 0 of the server list is expected to be the newest comment.
        assertEquals(text, serverComments("104").getJSONObject(0).getString("content"));
    }

    /** N9: on the comments tab a reader picks a comment and replies to it; after a refresh the comment counts the reply. */
    @Test
    public void commentsTabRepliesToAComment() throws Exception {
        JSONObject author = postComment("106", "求教新手路线");
        // The new comment is first in the server list; its id names the reply thread checked
        // later.
        int commentId = serverComments("106").getJSONObject(0).getInt("id");
        TestUser.signIn();
        NewsDetailMainActivity screen = open(NewsDetailMainActivity.class, article("106"));
        NewsDetailMainFragment main = (NewsDetailMainFragment) screen.getSupportFragmentManager().findFragmentByTag("news_detail");
        // Page 1 is the comments tab; the looper then runs so its list can load.
        main.viewPager.setCurrentItem(1);
        StartApp.run(1500);
        NewsCommentaryFragment comments = (NewsCommentaryFragment) main.pagerAdapter.getItem(1);
        // The comment list is a pull-to-refresh view, and the plain ListView inside it is what
        // holds the rows.
        ListView list = ((com.lib.support.pulltorefresh.PullToRefreshListView) comments.commentaryList.getView()
                .findViewById(R.id.g_ptr_listview)).getRefreshableView();
        // The first row after the headers is the comment just posted; its reply button points the
        // input at that comment's author.
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.commentary_reply_tv).performClick();
        // The hint is @, a tab, then the author's username, which is why postComment returns the
        // user.
        assertEquals("@\t" + author.getString("username"), comments.inputEditText.getHint().toString());
        String text = "回复" + System.nanoTime();
        comments.inputEditText.setText(text);
        comments.sendButton.performClick();
        StartApp.run(1000);
        // Replies are read by putting the reply prefix on the comment id.
        assertEquals(text, serverComments("reply" + commentId).getJSONObject(0).getString("content"));
        // onRefresh(null) reloads the list, so the row can show its reply count.
        comments.commentaryList.onRefresh(null);
        StartApp.run(1000);
        assertTrue(texts(screen).contains("回复 1"));
    }

    /** N10, N11: the comment list shows the comments; its editor posts one and the list reloads with it. */
    @Test
    public void commentListAndEditorPostAComment() throws Exception {
        postComment("107", "报名了");
        TestUser.signIn();
        CommentListActivity list = open(CommentListActivity.class, new Intent(app, CommentListActivity.class).putExtra("id", "107"));
        assertTrue(texts(list).contains("报名了"));

        // performNavigation(0) is the list's write action. It starts the editor, which is then
        // opened from the recorded intent.
        list.performNavigation(0);
        Intent intent = shadowOf(list).getNextStartedActivity();
        NewsCommentActivity editor = open(NewsCommentActivity.class, intent);
        String text = "作品" + System.nanoTime();
        editor.et_content.setText(text);
        editor.findViewById(R.id.btn_queding).performClick();
        StartApp.run(1000);
        assertEquals("commented", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // Robolectric does not deliver the editor's result by itself, so the test passes RESULT_OK
        // back to the list, which should then reload with the new comment.
        shadowOf(list).receiveResult(intent, Activity.RESULT_OK, null);
        StartApp.run(1000);
        assertTrue(texts(list).contains(text));
    }

    /** N12, N13: a special topic lists its articles, read ones in the read colour; a tap opens the article. */
    @Test
    public void specialTopicListsItsArticles() throws Exception {
        // A NewsDB row for article 101 in session 1 makes that article count as read before the
        // topic opens.
        DBManager.getInstance().getDaoSession(1).getNewsDao().insert(new NewsDB(null, "101", "0", "0"));
        SpecialNewsActivity topic = open(SpecialNewsActivity.class, new Intent(app, SpecialNewsActivity.class).putExtra("specialID", "1"));
        String shown = texts(topic);
        assertTrue(shown, shown.contains("新版本专题") && shown.contains("新皮肤原画公布") && shown.contains("阅读：760"));
        int header = topic.listView.getHeaderViewsCount();
        View read = topic.listView.getChildAt(header);
        View fresh = topic.listView.getChildAt(header + 1);
        // The first row (101) should use the read colour, and the second (103) should show the new
        // badge.
        assertEquals(app.getResources().getColor(R.color.news_text_readed), ((TextView) read.findViewById(R.id.tv_text)).getCurrentTextColor());
        assertEquals(View.VISIBLE, fresh.findViewById(R.id.news_item_isNew).getVisibility());
        shadowOf(topic.listView).performItemClick(header + 1);
        Intent intent = shadowOf(topic).getNextStartedActivity();
        assertEquals(NewsDetailMainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("103", intent.getStringExtra("news_id"));
    }

    /** Rules: comments need a signed-in reader (or a guest name) and text; nothing reaches the server otherwise. */
    @Test
    public void commentsNeedASignedInReaderAndText() throws Exception {
        // Counted first so the last assert can prove that nothing was added.
        int before = serverComments("121").length();
        NewsDetailMainActivity screen = open(NewsDetailMainActivity.class, article("121"));
        // With an empty box, sending starts nothing, not even the login screen.
        screen.findViewById(R.id.news_detail_send_iv).performClick();
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        ((EditText) screen.findViewById(R.id.newsdetail_reply_et)).setText("未登录的评论");
        screen.findViewById(R.id.news_detail_send_iv).performClick();
        // With text but no user, the login screen opens instead of a post being sent.
        assertEquals(LoginMainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        NewsCommentActivity editor = open(NewsCommentActivity.class, new Intent(app, NewsCommentActivity.class).putExtra("id", "121"));
        editor.et_content.setText("游客评论");
        editor.findViewById(R.id.btn_queding).performClick();
        StartApp.run(1000);
        // The guest editor stays open with its submit dialog hidden and sends the reader to sign
        // in.
        assertFalse(editor.isFinishing());
        assertFalse(editor.submitDialog.isShowing());
        assertEquals(LoginMainActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertEquals(before, serverComments("121").length());
    }
}
