/*
 * Posts a forum note, a story with a chapter and a group note through PostActivity, then confirms
 * each one on the server through Screens.ask. For notes and stories the editor does not send
 * itself: it starts AppIntentService and finishes. runService takes that intent from the
 * application's started-service queue and runs it on the test thread, so the resulting toast can
 * be asserted. Screens supplies the gallery pictures through addPicture and pickPictures, plus the
 * waits on screen contents. The last test covers the checks that keep a note from being sent and
 * removing a picture from the strip.
 */
package com.renlerio.lol.ui.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;

import com.renlerio.cr.R;
import com.renlerio.lol.StartApp;
import com.renlerio.lol.TestUser;
import com.renlerio.lol.service.AppIntentService;
import com.renlerio.lol.ui.main.MainActivity;
import com.renlerio.lol.ui.xiu.Screens;
import com.renlerio.lol.ui.xiu.xsnote.XSNoteListFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Posting (PostActivity): a forum note, a story and its chapters, a group note. */
@RunWith(RobolectricTestRunner.class)
public class PostTest {

    /** The editor as a story screen opens it: type and title, and the story's id for a chapter. */
    static PostActivity editor(int type, String dataId) {
        // The title is fixed; dataId goes in only for a chapter, so a new story has none.
        Intent intent = new Intent().putExtra("type", type).putExtra("title", "故事会");
        if (dataId != null) intent.putExtra("dataId", dataId);
        return Robolectric.buildActivity(PostActivity.class, intent).setup().visible().get();
    }

    /** Sends what the editor handed to the background service, as the system would run it; returns its toast. */
    static String runService() {
        // The intent comes from the application's started-service queue; handleIntent then runs
        // the service's work synchronously, so the toast is already shown when it returns.
        Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(AppIntentService.class, send).handleIntent();
        return ShadowToast.getTextOfLatestToast();
    }

    @After
    public void settle() throws Exception {
        StartApp.settle();
    }

    @Test
    public void postedNoteWithPictureShowsInTheXsTab() throws Exception {
        JSONObject me = TestUser.signIn();
        // A picture must be added before the editor opens its picker, or pickPictures has nothing
        // to choose.
        Screens.addPicture("shot.png");

        MainActivity main = StartApp.start();
        main.findViewById(R.id.fragment_main_xs_radiobtn).performClick();
        // Waits until the tab has loaded rows, so the later refresh compares against a filled
        // list.
        assertTrue(Screens.texts(main), Screens.until(() -> !Screens.rows(main.getWindow().getDecorView()).isEmpty()));

        ((ViewGroup) main.findViewById(R.id.main_title_menu_ll)).getChildAt(0).performClick();
        PostActivity post = Screens.open(main, PostActivity.class);
        PostFragemnt form = Screens.fragment(post, PostFragemnt.class);
        String text = "开黑找队友 " + me.getString("uid");
        form.contentEdit.setText(text);
        // The category dialog's first item picks the board whose cid is later asserted as 1.
        form.categoryView.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        post.findViewById(R.id.fragment_post_add_pic_iv).performClick();
        Screens.pickPictures(post, 1);
        assertEquals(1, form.picAdapter.getItemCount());

        // The title bar's right button sends; the editor finishes at once and leaves the upload to
        // the service.
        post.layout.righButton.performClick();
        assertTrue(post.isFinishing());
        assertEquals("发布成功", runService());

        // A manual refresh is needed for the new note to appear in the already loaded list.
        Screens.fragment(main, XSNoteListFragment.class).onRefresh();
        assertNotNull(Screens.texts(main), Screens.await(main.getWindow().getDecorView(), text));
        // Page 1 of the user's forum posts is expected to list the new post first.
        JSONObject mine = Screens.ask("user_forum/1", Collections.singletonMap("uid", me.getString("uid")))
                .getJSONArray("forum").getJSONObject(0);
        assertEquals(text, mine.getString("content"));
        assertEquals("1", mine.getString("cid"));
        assertEquals(1, mine.getJSONArray("bigpics").length());
    }

    @Test
    public void writesAStoryWithAPictureThenAChapter() throws Exception {
        JSONObject me = TestUser.signIn();
        Screens.addPicture("story.png");
        // R.id.post_story with no dataId opens the editor for a new story with a title field.
        PostActivity post = editor(R.id.post_story, null);
        ((EditText) post.findViewById(R.id.post_story_title_et)).setText("峡谷奇遇记");
        EditText block = (EditText) post.findViewById(R.id.edit_post_edittext);
        // Focusing the text block places the picked picture into it, which leaves a numbered
        // picture marker in the sent content.
        block.requestFocus();
        block.setText("那天我在河道遇见了一只会说话的河蟹，它说要带我去拿龙。");
        post.findViewById(R.id.post_story_add_pic_imgbtn).performClick();
        Screens.pickPictures(post, 1);
        post.findViewById(R.id.post_story_send_iv).performClick();
        assertTrue(post.isFinishing());
        assertEquals("发布成功", runService());

        JSONObject story = Screens.ask("user_forum/1", Collections.singletonMap("uid", me.getString("uid")))
                .getJSONArray("forum").getJSONObject(0);
        assertEquals("story", story.getString("addontype"));
        assertEquals("峡谷奇遇记", story.getString("storytitle"));
        assertTrue(story.getString("content"), story.getString("content").contains("会说话的河蟹") && story.getString("content").contains("[图片0]"));
        assertEquals(1, story.getJSONArray("bigpics").length());

        PostActivity chapter = editor(R.id.story_chapter, story.getString("id"));
        // Sending the story must have cleared its draft, or the chapter editor would open
        // prefilled.
        assertEquals("a sent story leaves no draft", "", ((EditText) chapter.findViewById(R.id.edit_post_edittext)).getText().toString());
        ((EditText) chapter.findViewById(R.id.edit_post_edittext)).setText("第二章：河蟹带我去了大龙坑，可是龙已经被拿走了。");
        chapter.findViewById(R.id.post_story_send_iv).performClick();
        assertEquals("发布成功", runService());
        Map<String, String> form = new HashMap<>();
        form.put("fid", story.getString("id"));
        // The chapter is stored as an answer to the story, found through the story's id as fid.
        assertTrue(Screens.ask("forum_answer_list/1", form).toString().contains("河蟹带我去了大龙坑"));
    }

    @Test
    public void postsToAGroupWithPictures() throws Exception {
        JSONObject me = TestUser.signIn();
        Screens.addPicture("group1.png");
        Screens.addPicture("group2.png");
        // The group id and name come as extras; this path is confirmed by waiting for the success
        // toast instead of running the service.
        Intent intent = new Intent().putExtra("type", R.id.post_group_note).putExtra("groupId", "103")
                .putExtra("groupName", "王者荣耀攻略站");
        PostActivity post = Robolectric.buildActivity(PostActivity.class, intent).setup().visible().get();
        ((EditText) post.findViewById(R.id.post_group_note_et)).setText("今天研究了三条打野路线");
        post.findViewById(R.id.add_pic_iv).performClick();
        Screens.pickPictures(post, 2);
        post.findViewById(R.id.post_note_send_tv).performClick();
        assertTrue(Screens.until(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast())));

        JSONObject note = Screens.ask("user_forum/1", Collections.singletonMap("uid", me.getString("uid")))
                .getJSONArray("forum").getJSONObject(0);
        assertEquals("今天研究了三条打野路线", note.getString("content"));
        // The server keeps the group id in qid.
        assertEquals("103", note.getString("qid"));
        assertEquals(2, note.getJSONArray("bigpics").length());
    }

    @Test
    public void shortOrBoardlessNotesStayAndPicturesComeOffByTap() throws Exception {
        TestUser.signIn();
        Screens.addPicture("strip.png");
        PostActivity post = Robolectric.buildActivity(PostActivity.class).setup().visible().get();
        PostFragemnt form = Screens.fragment(post, PostFragemnt.class);
        // Text under six characters puts the length error on the input layout and sends nothing.
        form.contentEdit.setText("太短了");
        post.layout.righButton.performClick();
        assertEquals(post.getString(R.string.not_less_than_six), String.valueOf(form.contentInputLayout.getError()));
        // Long enough but with no board chosen, still no service starts and the editor stays open.
        form.contentEdit.setText("这次够六个字了吧");
        post.layout.righButton.performClick();
        assertNull("no board, nothing sent", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertFalse(post.isFinishing());

        post.findViewById(R.id.fragment_post_add_pic_iv).performClick();
        Screens.pickPictures(post, 1);
        // Gives the strip time to lay out its thumbnail; tapping the first one removes the picture
        // from the adapter.
        StartApp.run(300);
        RecyclerView strip = (RecyclerView) post.findViewById(R.id.fragment_post_pics_recyclerview);
        strip.getChildAt(0).performClick();
        assertEquals(0, form.picAdapter.getItemCount());
    }
}
