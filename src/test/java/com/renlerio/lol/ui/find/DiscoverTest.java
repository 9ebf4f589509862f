/*
 * Exercises the discover feature through its activities under Robolectric. The helpers dig through
 * fragment trees and list adapters. `newest` finds the "last" FindListFragment, while `titles`,
 * `row` and `comments` read adapter items by type. The tests cover the find tab on MainActivity,
 * opening an item and commenting on it, and replying inside a comment thread. They also post an
 * app with a chosen app, a tag and a picture, then find it at the top of the newest list and in
 * its detail page. Results from started activities are handed back by hand through receiveResult.
 */
package com.renlerio.lol.ui.find;

import static com.renlerio.lol.StartApp.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.renlerio.cr.R;
import com.renlerio.lol.StartApp;
import com.renlerio.lol.TestUser;
import com.renlerio.lol.bean.Commentary;
import com.renlerio.lol.ui.global.AlbumPicsActivity;
import com.renlerio.lol.ui.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The discover feed: the find tab, an item with its comments and a comment thread, posting an app. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {


    /** The first FindListFragment below fm (the "newest" page). */
    static FindListFragment newest(FragmentManager fm) {
        // Searches depth-first in fragment order and returns the first FindListFragment whose
        // `type` is "last". It descends only into added, non-null fragments' child managers and
        // returns null when nothing matches.
        for (Fragment f : fm.getFragments()) {
            if (f instanceof FindListFragment && "last".equals(((FindListFragment) f).type)) return (FindListFragment) f;
            if (f != null && f.isAdded()) {
                FindListFragment inner = newest(f.getChildFragmentManager());
                if (inner != null) return inner;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static List<String> titles(FindListFragment list) {
        // Only Map items contribute a title, so rows of other types in the same adapter are
        // skipped and the result keeps adapter order.
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.listView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Map) out.add(((Map<String, String>) item).get("title"));
        }
        return out;
    }

    /**
     * Returns the adapter position of the first Map item with that title. The AssertionError makes
     * a missing item fail the test with the title in the message.
     */
    static int row(FindListFragment list, String title) {
        ListAdapter adapter = list.listView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Map && title.equals(((Map<?, ?>) item).get("title"))) return i;
        }
        throw new AssertionError(title + " not listed");
    }

    /**
     * Collects the content of Commentary items in adapter order and ignores every other item type.
     */
    static List<String> comments(ListAdapter adapter) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Commentary) out.add(((Commentary) item).content);
        }
        return out;
    }

    @After
    public void settle() throws Exception {
        StartApp.settle();
    }

    @Test
    public void theFindTabListsDiscoveredApps() throws Exception {
        // StartApp.start supplies the MainActivity, and clicking the find radio button brings up
        // the tab whose newest list is checked.
        MainActivity main = StartApp.start();
        main.findViewById(R.id.fragment_main_find_radiobtn).performClick();
        StartApp.run(2000);
        FindListFragment list = newest(main.getSupportFragmentManager());
        assertTrue(list.isVisible());
        List<String> shown = titles(list);
        // The shown titles are passed as the message, so a failure prints the list that was
        // actually displayed.
        assertTrue(shown.toString(), shown.contains("好用的录屏工具") && shown.contains("开黑语音"));
    }

    @Test
    public void opensAnItemAndCommentsOnIt() throws Exception {
        // Signs in first, because the test posts a comment as the current user.
        TestUser.signIn();
        FindMainActivity home = open(FindMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), FindMainActivity.class));
        FindListFragment list = newest(home.getSupportFragmentManager());
        // Clicks the row by position with a null view and id 0. The list starts
        // FindDetailActivity, whose intent is then opened.
        list.listView.performItemClick(null, row(list, "开黑语音"), 0);
        FindDetailActivity detail = open(FindDetailActivity.class, shadowOf(home).getNextStartedActivity());
        assertEquals("开黑语音", ((TextView) detail.findViewById(R.id.find_detail_title_tv)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.find_detail_content_tv)).getText().toString().startsWith("五排必备"));

        ((EditText) detail.findViewById(R.id.commentary_detail_comment_input_et)).setText("延迟确实低");
        detail.findViewById(R.id.commentary_detail_comment_send_imgbtn).performClick();
        StartApp.run(2000);
        android.widget.ListView comments = (android.widget.ListView) detail.findViewById(R.id.commentary_detail_listview);
        // After the send, the comment list holds exactly one Commentary, the text just typed.
        assertEquals("[延迟确实低]", comments(comments.getAdapter()).toString());
    }

    @Test
    public void repliesInACommentThread() throws Exception {
        TestUser.signIn();
        // The note id is put as an int extra, so the detail page is opened for note 401 without
        // going through the list.
        FindDetailActivity detail = open(FindDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FindDetailActivity.class).putExtra("note_id", 401));
        ((EditText) detail.findViewById(R.id.commentary_detail_comment_input_et)).setText("有没有电脑版");
        detail.findViewById(R.id.commentary_detail_comment_send_imgbtn).performClick();
        StartApp.run(2000);
        android.widget.ListView list = (android.widget.ListView) detail.findViewById(R.id.commentary_detail_listview);
        // Ends as the last Commentary item in the list, which becomes the comment whose thread is
        // opened.
        Commentary head = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof Commentary) head = (Commentary) list.getAdapter().getItem(i);
        }

        // The thread needs both the comment's id and the note it belongs to.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindCommentaryDetailActivity.class)
                .putExtra("comment_id", head.commentId).putExtra("note_id", 401);
        FindCommentaryDetailActivity thread = open(FindCommentaryDetailActivity.class, intent);
        ((EditText) thread.findViewById(R.id.commentary_detail_comment_input_et)).setText("有的，官网下载");
        thread.findViewById(R.id.commentary_detail_comment_send_imgbtn).performClick();
        StartApp.run(1500);
        // Reopening the thread reads the replies back rather than trusting the screen that sent
        // them. The reply is shown prefixed with 回复 and the head comment's user name.
        FindCommentaryDetailActivity again = open(FindCommentaryDetailActivity.class, intent);
        android.widget.ListView replies = (android.widget.ListView) again.findViewById(R.id.commentary_detail_listview);
        assertEquals("[回复 " + head.userName + "：有的，官网下载]", comments(replies.getAdapter()).toString());
    }

    @Test
    public void postsAnAppWithTagsAndPictures() throws Exception {
        TestUser.signIn();
        FindMainActivity home = open(FindMainActivity.class, new Intent(RuntimeEnvironment.getApplication(), FindMainActivity.class));
        // The titleSave button on the find home opens PostAppActivity.
        home.findViewById(R.id.titleSave).performClick();
        PostAppActivity post = open(PostAppActivity.class, shadowOf(home).getNextStartedActivity());

        // The title field starts AllAppActivity for a result. Its first app is clicked, and the
        // picker's result code and intent are then delivered back to the post screen with
        // receiveResult.
        post.findViewById(R.id.post_app_title_tv).performClick();
        AllAppActivity apps = open(AllAppActivity.class, shadowOf(post).getNextStartedActivityForResult().intent);
        android.widget.ListView appList = (android.widget.ListView) ((AllAppFragment) apps.getSupportFragmentManager()
                .findFragmentByTag("apps")).listView;
        appList.performItemClick(null, 0, 0);
        shadowOf(post).receiveResult(new Intent(post, AllAppActivity.class), shadowOf(apps).getResultCode(), shadowOf(apps).getResultIntent());

        ((EditText) post.findViewById(R.id.post_app_title_et)).setText("测试用的好工具");
        // The tag layout's second child is chosen. Its text is compared later with the tags shown
        // on the detail page.
        TextView tag = (TextView) ((ViewGroup) post.findViewById(R.id.post_app_tag_fl)).getChildAt(1);
        tag.performClick();
        ((EditText) post.findViewById(R.id.post_app_content_et)).setText("这是一个好用的工具，帮助玩家记录每一局的数据和心得。");
        // A seven-byte file in the cache directory is the picture that gets picked. Its path is
        // returned below as if the album had chosen it.
        File pic = new File(post.getCacheDir(), "shot.jpg");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        }
        ViewGroup pics = (ViewGroup) post.findViewById(R.id.post_app_pic_fl);
        // The last child of the picture layout is clicked to ask for pictures. The album's answer
        // is then supplied with RESULT_OK and a "pics_list" extra.
        pics.getChildAt(pics.getChildCount() - 1).performClick();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(pic.getAbsolutePath());
        shadowOf(post).receiveResult(new Intent(post, AlbumPicsActivity.class), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("pics_list", picked));

        // The title bar's right button sends the post. The activity finishing after the wait is
        // taken as the post having gone through.
        post.layout.righButton.performClick();
        StartApp.run(3000);
        assertTrue(post.isFinishing());

        FindListFragment list = newest(home.getSupportFragmentManager());
        // Reloads the newest list, which must now start with the new post.
        list.refreshData();
        StartApp.run(1500);
        assertEquals("测试用的好工具", titles(list).get(0));
        list.listView.performItemClick(null, row(list, "测试用的好工具"), 0);
        FindDetailActivity detail = open(FindDetailActivity.class, shadowOf(home).getNextStartedActivity());
        // The detail page must show one picture and exactly the text of the chosen tag.
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.find_detail_pics_ll)).getChildCount());
        assertEquals(tag.getText().toString(), ((TextView) detail.findViewById(R.id.find_detail_tags_tv)).getText().toString());
    }
}
