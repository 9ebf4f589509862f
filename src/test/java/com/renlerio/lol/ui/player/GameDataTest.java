/*
 * Tests for the game data panel inside the user center: picking a server, adding, switching and
 * deleting game ids, and choosing play positions. open builds UserCenterActivity and takes
 * ModifyLOLDataFragment from the user center fragment's child manager. add types a nickname and
 * presses the add button, and accounts reads the game account list from the server for
 * cross-checks. Each action is followed by StartApp.run before its toast, views or server state
 * are read.
 */
package com.renlerio.lol.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.renlerio.cr.R;
import com.renlerio.lol.StartApp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 7 (own game data: server, game ids, play positions) with job 22 (the server rows). */
@RunWith(RobolectricTestRunner.class)
public class GameDataTest {

    /**
     * The panel is a child fragment in user_center_game_data_fl of userCenterFragment, so the
     * lookup must go through getChildFragmentManager and not the activity's manager.
     */
    static ModifyLOLDataFragment open() throws Exception {
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().visible().get();
        StartApp.run(1500);
        return (ModifyLOLDataFragment) center.userCenterFragment.getChildFragmentManager()
                .findFragmentById(R.id.user_center_game_data_fl);
    }

    /**
     * Leaves the server choice as it is, so callers pick a server first when one is needed.
     */
    static void add(ModifyLOLDataFragment data, String nick) throws Exception {
        data.gameIdEdit.setText(nick);
        data.addGameIdButton.performClick();
        StartApp.run(1000);
    }

    static JSONArray accounts(JSONObject me) throws Exception {
        return PlayerServer.call("game_account", "sid", me.getString("sid")).getJSONObject("root").getJSONArray("game");
    }

    @After
    public void settle() throws Exception {
        StartApp.settle();
    }

    @Test
    public void gameIdsAreAddedSwitchedAndRemoved() throws Exception {
        JSONObject me = PlayerServer.signIn();
        ModifyLOLDataFragment data = open();
        data.serverText.performClick();
        StartApp.run(300);
        // The server picker is a support AlertDialog; row 0 is built through its adapter and the
        // name is read from tv_server_name, without relying on the row being laid out.
        ListView servers = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        String row = ((TextView) servers.getAdapter().getView(0, null, servers).findViewById(R.id.tv_server_name)).getText().toString();
        // Rows read as a bracketed part, a space, then a name; after picking, the field shows the
        // same text without the space after the bracket, so a row "[A] B" becomes "[A]B".
        assertTrue(row, row.matches("\\[.+] .+"));
        shadowOf(servers).performItemClick(0);
        assertEquals(row.replace("] ", "]"), data.serverText.getText().toString());

        // Adding the second nick twice gives the duplicate toast and leaves two entries; the first
        // nick added is item 0, and each entry ends in a tab followed by the nickname.
        add(data, "老司机");
        add(data, "小号");
        add(data, "小号");
        assertEquals("这个游戏ID已经添加过了", ShadowToast.getTextOfLatestToast());
        assertEquals(2, data.gameIdSpinner.getAdapter().getCount());
        assertTrue(data.gameIdSpinner.getAdapter().getItem(0).toString().endsWith("\t老司机"));

        // Selecting item 1 makes it the current id, and the list is reordered so the current id
        // moves to index 0.
        data.gameIdSpinner.setSelection(1);
        StartApp.run(1000);
        assertEquals("已切换当前游戏ID", ShadowToast.getTextOfLatestToast());
        assertTrue(data.gameIdSpinner.getAdapter().getItem(0).toString().endsWith("\t小号"));

        // The delete button removes the current id at index 0; the one left moves to the top, and
        // the server marks it current with iscurrent "1".
        data.deleteGameIdButton.performClick();
        StartApp.run(1000);
        assertEquals(1, data.gameIdSpinner.getAdapter().getCount());
        assertTrue(data.gameIdSpinner.getAdapter().getItem(0).toString().endsWith("\t老司机"));
        JSONArray left = accounts(me);
        assertEquals(1, left.length());
        assertEquals("1", left.getJSONObject(0).getString("iscurrent"));
    }

    /**
     * Here the ids are seeded through game_add_account with a fixed gameroom, and after switching
     * the test checks the selected item rather than the order.
     */
    @Test
    public void switchedGameIdIsTheOneShown() throws Exception {
        JSONObject me = PlayerServer.signIn();
        for (String nick : new String[]{"老司机", "小号"}) {
            PlayerServer.call("game_add_account", "sid", me.getString("sid"), "gameroom", "艾欧尼亚", "gamenick", nick);
        }
        ModifyLOLDataFragment data = open();
        data.gameIdSpinner.setSelection(1);
        StartApp.run(1000);
        assertEquals("已切换当前游戏ID", ShadowToast.getTextOfLatestToast());
        assertTrue(data.gameIdSpinner.getSelectedItem().toString().endsWith("\t小号"));
    }

    @Test
    public void playPositionsAreSaved() throws Exception {
        JSONObject me = PlayerServer.signIn();
        ModifyLOLDataFragment data = open();
        data.positionText.performClick();
        StartApp.run(300);
        // The dialog is taken before the rows are clicked because its positive button saves the
        // choice; the rows themselves come from the fragment's positionList.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView rows = data.positionList;
        // Rows 0, 2, 3 and 4 are clicked, and the fourth click is refused with the at-most-three
        // toast; the three accepted positions are saved in row order, joined by commas with no
        // spaces, and the server's tags field holds the same string.
        for (int i : new int[]{0, 2, 3, 4}) {
            rows.performItemClick(rows.getChildAt(i), i, i);
        }
        assertEquals("只能选择三个位置", ShadowToast.getTextOfLatestToast());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartApp.run(1000);
        assertEquals("上单,中单,ADC", data.positionText.getText().toString());
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("上单,中单,ADC", PlayerServer.call("user_info", "sid", me.getString("sid"))
                .getJSONObject("root").getString("tags"));
    }
}
