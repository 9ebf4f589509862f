/*
 * Tests for the favourite photo wall, a topic's note list, one's own notes by category, and social
 * account binds. Each test signs in through PlayerServer, seeds state with a server call where
 * needed, opens the screen and checks adapter counts. It then clicks rows and buttons and reads
 * the intents the screen starts. recycler finds a RecyclerView anywhere inside a view, and opened
 * checks the target of the next started intent and returns one of its string extras.
 */
package com.renlerio.lol.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renlerio.cr.R;
import com.renlerio.lol.StartApp;
import com.renlerio.lol.base.BaseEnum;
import com.renlerio.lol.ui.more.PhotoChatActivity;
import com.renlerio.lol.ui.more.Wait;
import com.renlerio.lol.ui.post.PostActivity;
import com.renlerio.lol.ui.xiu.TougaoActivity;
import com.renlerio.lol.ui.xiu.xsnote.XSNoteDetailActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8, 9, 10 and 14: the favourite photos, the topic and own note lists, social binds. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    /**
     * Depth-first search: returns v itself if it is a RecyclerView, otherwise the first match
     * among its children in child order, and null when there is none; a view that is not a
     * ViewGroup gives null at once.
     */
    static RecyclerView recycler(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView found = recycler(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Each call consumes the next started intent in start order, so repeated calls on one activity
     * check successive launches; a wrong target class fails the assertion.
     */
    static String opened(android.app.Activity from, Class<?> screen, String extra) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next.getStringExtra(extra);
    }

    @After
    public void settle() throws Exception {
        StartApp.settle();
    }

    @Test
    public void photoWallShowsThePicturesOfFavouriteNotes() throws Exception {
        JSONObject me = PlayerServer.signIn();
        // forum_fav marks note 3 as a favourite, so the wall should hold one entry, and clicking
        // it should pass note id "3".
        PlayerServer.call("forum_fav", "sid", me.getString("sid"), "fid", "3");
        PhotosWallActivity wall = Robolectric.buildActivity(PhotosWallActivity.class).setup().visible().get();
        StartApp.run(1500);
        assertEquals(1, wall.adapter.getCount());
        // The wall's listView field contains a RecyclerView somewhere inside it, so recycler is
        // used to reach the first row and its image.
        ImageView picture = (ImageView) recycler(wall.listView).getChildAt(0).findViewById(R.id.item_photo_wall_iv);
        // The row is clicked only once its picture has a drawable, which Wait.until polls for.
        Wait.until(() -> picture.getDrawable() != null);
        recycler(wall.listView).getChildAt(0).performClick();
        Intent photo = shadowOf(wall).getNextStartedActivity();
        assertEquals(PhotoChatActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals("3", photo.getStringExtra("note_id"));
        // The first entry of url_array must be the favourite note's image address.
        assertEquals("https://x.app.example/img/zhanji.png", photo.getStringArrayExtra("url_array")[0]);
    }

    @Test
    public void topicListShowsTheTopicsNotes() throws Exception {
        PlayerServer.signIn();
        RelatedmeActivity topic = Robolectric.buildActivity(RelatedmeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RelatedmeActivity.class)
                        .putExtra("type", BaseEnum.TOPIC).putExtra("title", "新手问答")).setup().visible().get();
        StartApp.run(1500);
        ListView list = topic.mPullDownView.getListView();
        // Both notes in the topic list must contain the topic name wrapped in # marks.
        assertEquals(2, topic.adapter.getCount());
        for (int i = 0; i < 2; i++) {
            assertTrue(((JSONObject) topic.adapter.getItem(i)).getString("content").contains("#新手问答#"));
        }
        // List position 1 opens adapter item 0, so this pull-down list has one leading row before
        // the adapter's items.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals(((JSONObject) topic.adapter.getItem(0)).getString("id"), opened(topic, XSNoteDetailActivity.class, "noteId"));
        // On this screen the title's save button starts TougaoActivity, with the topic wrapped in
        // # marks as the topic extra.
        topic.findViewById(R.id.titleSave).performClick();
        assertEquals("#新手问答#", opened(topic, TougaoActivity.class, "topic"));
    }

    @Test
    public void ownNotesByCategoryShowTheFavourites() throws Exception {
        JSONObject me = PlayerServer.signIn();
        PlayerServer.call("forum_fav", "sid", me.getString("sid"), "fid", "2");
        XSNotesActivity notes = Robolectric.buildActivity(XSNotesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), XSNotesActivity.class)
                        .putExtra("titles_res_id", R.array.xs_notes_titles).putExtra("title", "我的帖子")).setup().visible().get();
        StartApp.run(1000);
        RadioGroup titles = (RadioGroup) notes.findViewById(R.id.notes_list_titles_radiogroup);
        // The category buttons come from the titles_res_id array; the one whose text equals the
        // my_collect_note string is clicked, so the test does not depend on its index.
        for (int i = 0; i < titles.getChildCount(); i++) {
            RadioButton title = (RadioButton) titles.getChildAt(i);
            if (title.getText().toString().equals(notes.getString(R.string.my_collect_note))) title.performClick();
        }
        StartApp.run(1000);
        assertEquals(1, notes.adapter.getCount());
        // Position 0 here opens note "2", the favourite, so this list has no leading row, unlike
        // the pull-down lists above.
        shadowOf(notes.listView).performItemClick(0);
        assertEquals("2", opened(notes, XSNoteDetailActivity.class, "noteId"));
        // The title's save button must start PostActivity; its noteId extra is read but not
        // compared.
        notes.findViewById(R.id.titleSave).performClick();
        opened(notes, PostActivity.class, "noteId");
    }

    @Test
    public void boundAccountIsListedAndUnbound() throws Exception {
        JSONObject me = PlayerServer.signIn();
        // System.nanoTime is appended to the openid so each run binds a different openid.
        PlayerServer.call("user_bind", "sid", me.getString("sid"), "openid", "qq" + System.nanoTime(),
                "nickname", "峡谷QQ", "from", "qq", "access_token", "t");
        SocialBindActivity binds = Robolectric.buildActivity(SocialBindActivity.class).setup().visible().get();
        StartApp.run(1000);
        assertEquals(1, binds.socialsAdapter.getCount());
        View row = binds.listView.getChildAt(0);
        // The row shows the from value and the nickname separated by two spaces; unchecking its
        // switch raises a dialog whose negative button goes on with the unbind, as the toast and
        // the empty local and server lists show.
        assertTrue(PlayerServer.shows(row, "qq  峡谷QQ"));
        ((CompoundButton) row.findViewById(R.id.item_social_bind_switch)).setChecked(false);
        StartApp.run(300);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StartApp.run(1500);
        assertTrue(ShadowToast.showedToast("已解除绑定"));
        assertEquals(0, binds.socialsAdapter.getCount());
        assertEquals(0, PlayerServer.call("user_auth_list", "sid", me.getString("sid"))
                .getJSONObject("root").getJSONObject("lists").getJSONArray("list").length());

        // Pressing the frgament_social_bind_qq_iv icon starts a new bind, which under the test
        // runner must end with the authorization-failed toast.
        binds.findViewById(R.id.frgament_social_bind_qq_iv).performClick();
        StartApp.run(500);
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
    }
}
