/*
 * Posts notes to group 102 through the posting screen and reads them back from the group's note
 * list. Opening the screen signed out must redirect to login. Signed in, the send button posts,
 * and the input emptying is taken as the sign that the post went through. The second test taps
 * send twice and counts how often the text appears in the group.
 */
package com.renlerio.lol.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.renlerio.cr.R;
import com.renlerio.lol.StartApp;
import com.renlerio.lol.TestUser;
import com.renlerio.lol.ui.global.PostNoteActivity;
import com.renlerio.lol.ui.more.LoginMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Posting a note to a group (PostNoteActivity) and finding it among the group's notes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class GroupNotePostTest {

    @Test
    public void aPostedNoteShowsInItsGroup() throws Exception {
        Intent intent = new Intent().putExtra("type", R.id.post_group_note).putExtra("groupId", "102");
        TestUser.signOut();
        Activity signedOut = GroupsTest.open(PostNoteActivity.class, intent);
        // Signed out, opening the screen must start the login screen first.
        assertEquals(LoginMainActivity.class.getName(), shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());

        TestUser.signIn();
        Activity a = GroupsTest.open(PostNoteActivity.class, intent);
        String text = "who plays tonight " + System.nanoTime();
        ((EditText) a.findViewById(R.id.post_group_note_et)).setText(text);
        a.findViewById(R.id.post_note_send_tv).performClick();
        EditText edit = (EditText) a.findViewById(R.id.post_group_note_et);
        // Polls in 100 ms steps, up to about ten seconds, until the input is empty.
        for (int t = 0; t < 100 && edit.length() > 0; t++) StartApp.run(100);
        assertEquals("", "" + edit.getText());

        Activity group = GroupsTest.open(GroupNoteListActivity.class,
                new Intent().putExtra("group_id", "102").putExtra("group_name", "上分交流"));
        assertTrue(GroupsTest.text(group).contains(text));
    }

    @Test
    public void aDoubleTapOnSendPostsTheNoteOnce() throws Exception {
        TestUser.signIn();
        Activity a = GroupsTest.open(PostNoteActivity.class, new Intent().putExtra("type", R.id.post_group_note).putExtra("groupId", "102"));
        String text = "double tap " + System.nanoTime();
        EditText edit = (EditText) a.findViewById(R.id.post_group_note_et);
        edit.setText(text);
        a.findViewById(R.id.post_note_send_tv).performClick();
        a.findViewById(R.id.post_note_send_tv).performClick();
        for (int t = 0; t < 100 && edit.length() > 0; t++) StartApp.run(100);
        // An extra second lets a second request, if one was sent, reach the server before the list
        // is read.
        StartApp.run(1000);

        Activity group = GroupsTest.open(GroupNoteListActivity.class,
                new Intent().putExtra("group_id", "102").putExtra("group_name", "上分交流"));
        // Splitting on the text with limit -1 keeps trailing empty pieces, so n occurrences give
        // n+1 pieces even when the text comes last. The text holds only letters, digits and
        // spaces, so split's regex reading matches it literally.
        assertEquals(1, GroupsTest.text(group).split(text, -1).length - 1);
    }
}
