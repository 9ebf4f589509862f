/*
 * Fills in the create-group form end to end as a signed-in user, then checks the result on the
 * server. The picture comes back through a faked gallery result that carries a real PNG path. The
 * game is chosen in the search dialog that the game button opens in the form fragment's child
 * fragment manager, and the title-bar button submits the form. The test then reads the user's
 * groups from the server with the sid from sign-in.
 */
package com.renlerio.lol.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.DialogFragment;
import android.widget.Button;
import android.widget.EditText;

import com.lib.basic.http.XSHttpClient;
import com.renlerio.cr.R;
import com.renlerio.lol.StartApp;
import com.renlerio.lol.TestUser;
import com.renlerio.lol.ui.gallery.GalleryMainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** Creating a group: a picture from the gallery, a title and description, a game picked by search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CreateGroupTest {

    @Test
    public void aGroupIsCreatedWithItsPictureAndGame() throws Exception {
        String sid = TestUser.signIn().getString("sid");
        CreateGroupActivity a = (CreateGroupActivity) GroupsTest.open(CreateGroupActivity.class, new Intent());

        a.findViewById(R.id.fragment_create_group_ico_iv).performClick();
        // The icon tap must start the gallery for a result; its intent is reused below, so the
        // reply is delivered to that same request.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(GalleryMainActivity.class.getName(), pick.intent.getComponent().getClassName());
        File png = File.createTempFile("group", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A real 40 by 40 PNG is written so the upload has bytes to send; its path goes back
            // under the pics_array extra.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putExtra("pics_array", new String[]{png.getAbsolutePath()}));

        // nanoTime makes the title unique, so the group found on the server is the one this run
        // created.
        String name = "group" + System.nanoTime();
        ((EditText) a.findViewById(R.id.fragment_create_group_title_et)).setText(name);
        ((EditText) a.findViewById(R.id.fragment_create_group_des_et)).setText("for testers");
        a.findViewById(R.id.fragment_create_group_game_btn).performClick();
        StartApp.run(300);
        // The dialog lives in the form fragment's child fragment manager under the tag
        // search_game.
        DialogFragment search = (DialogFragment) a.fragment.getChildFragmentManager().findFragmentByTag("search_game");
        ((EditText) search.getView().findViewById(R.id.search_single_et)).setText("英雄");
        search.getView().findViewById(R.id.search_single_search_ivbtn).performClick();
        StartApp.run(1000);
        GroupSearchTest.game(search.getView(), "英雄联盟").performClick();
        StartApp.run(300);
        assertEquals("英雄联盟", "" + ((Button) a.findViewById(R.id.fragment_create_group_game_btn)).getText());

        a.layout.righButton.performClick();
        StartApp.run(2000);
        assertTrue(a.isFinishing());
        JSONArray mine = new JSONObject(new XSHttpClient().request(
                "https://x.app.example/sdk/forum_quan_user?sid=" + sid, null, null, null)).getJSONObject("root").getJSONArray("list");
        // Index 0 is checked, so the newly created group must head the user's list.
        JSONObject group = mine.getJSONObject(0);
        assertEquals(name, group.getString("name"));
        assertEquals("1", group.getString("gameid"));
        // Fetching the icon URL and getting content back shows the picture was uploaded, not just
        // the name saved.
        assertTrue(new XSHttpClient().request(group.getString("icoUrl"), null, null, null).length() > 0);
    }
}
