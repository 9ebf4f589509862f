/*
 * Tests the game screens under Robolectric, sometimes seeding the server directly through
 * XSHttpClient with the signed-in user's sid. `game` opens a game's detail page by name.
 * `timeline` flattens GameTimeLineActivity's items into "section:names" strings, which the add
 * tests compare after adding a game from its page or through search. The depth-post test seeds a
 * post and follows it to XSNoteDepthDetailActivity. The history test seeds three games with
 * statues and reads the second tab of GameHistoryActivity.
 */
package com.renlerio.lol.ui.gameold;

import static com.renlerio.lol.StartApp.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.lib.basic.http.XSHttpClient;
import com.renlerio.cr.R;
import com.renlerio.lol.StartApp;
import com.renlerio.lol.TestUser;
import com.renlerio.lol.bean.Game;
import com.renlerio.lol.bean.XSNoteDepth;
import com.renlerio.lol.ui.notedepth.XSNoteDepthDetailActivity;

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

/** The games: a game's page with its depth posts, adding games, and the user's game timeline. */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {


    /**
     * Opens GameDetailActivity for the game named by the "game_name" extra.
     */
    static GameDetailActivity game(String name) throws Exception {
        return open(GameDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class)
                .putExtra("game_name", name));
    }

    /** The timeline's rows as "section: game names". */
    static List<String> timeline() throws Exception {
        // Rows of type 1 start a new "title:" entry, and rows of type 0 append their name to the
        // latest entry with no separator. Other types are skipped. For example, header 正在玩的游戏,
        // game Lol, then header 玩过的游戏 gives [正在玩的游戏:Lol, 玩过的游戏:]. The items must begin with a
        // header, or the first game row has no entry to extend.
        GameTimeLineActivity line = open(GameTimeLineActivity.class, new Intent(RuntimeEnvironment.getApplication(), GameTimeLineActivity.class));
        List<String> out = new ArrayList<>();
        for (Game g : line.adapter.items) {
            if (g.type == 1) out.add(g.sectionTitle + ":");
            if (g.type == 0) out.set(out.size() - 1, out.get(out.size() - 1) + g.name);
        }
        return out;
    }

    @After
    public void settle() throws Exception {
        StartApp.settle();
    }

    @Test
    public void showsAGameWithItsDepthPosts() throws Exception {
        JSONObject me = TestUser.signIn();
        Map<String, String> form = new HashMap<>();
        form.put("sid", me.getString("sid"));
        form.put("currentgame", "Hs");
        form.put("subject", "炉石卡组推荐");
        form.put("content", "快攻猎人上分快");
        // Adds a depth post for "Hs" straight on the server, so the game page opened next has it
        // to list.
        new XSHttpClient().request("https://x.app.example/sdk/xiume_group/post_add", form, null, null);

        GameDetailActivity detail = game("Hs");
        // The page fills its score, player count and category views from the game's data.
        assertEquals("8.9", detail.scoreTV.getText().toString());
        assertEquals("6500人在玩", detail.playerNumTV.getText().toString());
        assertEquals("策略", detail.gameCatTV.getText().toString());
        // Stays -1 if no row carries the seeded subject. When several rows match, the last match
        // is kept.
        int row = -1;
        for (int i = 0; i < detail.sectionListView.getCount(); i++) {
            Object item = detail.sectionListView.getItemAtPosition(i);
            if (item instanceof XSNoteDepth && "炉石卡组推荐".equals(((XSNoteDepth) item).subject)) row = i;
        }
        detail.sectionListView.performItemClick(null, row, 0);
        Intent post = shadowOf(detail).getNextStartedActivity();
        assertEquals(XSNoteDepthDetailActivity.class.getName(), post.getComponent().getClassName());
        // The depth post opens in XSNoteDepthDetailActivity and carries the game name under
        // "gamename".
        assertEquals("Hs", post.getStringExtra("gamename"));
    }

    @Test
    public void addsTheGameFromItsPageToTheTimeline() throws Exception {
        TestUser.signIn();
        GameDetailActivity detail = game("Lol");
        detail.addGameImgBtn.performClick();
        StartApp.run(300);
        // The add button raises a list dialog, and its first choice is taken.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        StartApp.run(1500);
        assertEquals("已添加英雄联盟", ShadowToast.getTextOfLatestToast());
        // Lol appears under the first section and the second section is empty.
        assertEquals("[正在玩的游戏:Lol, 玩过的游戏:]", timeline().toString());
    }

    @Test
    public void addsAPlayedGameThroughSearch() throws Exception {
        TestUser.signIn();
        GameTimeLineActivity line = open(GameTimeLineActivity.class, new Intent(RuntimeEnvironment.getApplication(), GameTimeLineActivity.class));
        // The last adapter item is the add-played entry. The ListView position is shifted by the
        // header count, because ListView positions include header views.
        int addPlayed = line.adapter.items.size() - 1;
        line.listView.performItemClick(line.listView.getChildAt(0), addPlayed + line.listView.getHeaderViewsCount(), 0);
        Intent intent = shadowOf(line).getNextStartedActivity();
        // The search screen is started with 2 in its "statues" extra.
        assertEquals(2, intent.getIntExtra("statues", 0));
        AddGameActivity add = open(AddGameActivity.class, intent);
        ((EditText) add.findViewById(R.id.search_single_et)).setText("英雄联盟");
        add.findViewById(R.id.search_single_search_ivbtn).performClick();
        StartApp.run(2000);
        // The results list is found by walking the window's views, and its first child is clicked
        // to add that game.
        RecyclerView found = findRecycler(add.getWindow().getDecorView());
        android.view.View first = found.getChildAt(0);
        first.performClick();
        StartApp.run(1500);
        assertTrue(add.isFinishing());
        // This time Lol lands under the second section and the first stays empty.
        assertEquals("[正在玩的游戏:, 玩过的游戏:Lol]", timeline().toString());
    }

    @Test
    public void showsTheGameHistoryBySection() throws Exception {
        JSONObject me = TestUser.signIn();
        // Adds Lol with statue 1 and Cr and Hs with statue 2 directly on the server.
        for (String[] add : new String[][]{{"Lol", "1"}, {"Cr", "2"}, {"Hs", "2"}}) {
            Map<String, String> form = new HashMap<>();
            form.put("sid", me.getString("sid"));
            form.put("gamename", add[0]);
            form.put("statue", add[1]);
            new XSHttpClient().request("https://x.app.example/sdk/user_game_add", form, null, null);
        }
        GameHistoryActivity history = open(GameHistoryActivity.class, new Intent(RuntimeEnvironment.getApplication(), GameHistoryActivity.class));
        List<String> played = new ArrayList<>();
        history.vp.setCurrentItem(1);
        StartApp.run(500);
        // After switching to tab 1, the pager's last child is read as that tab's ListView.
        android.widget.ListView page = (android.widget.ListView) history.vp.getChildAt(history.vp.getChildCount() - 1);
        for (int i = 0; i < page.getAdapter().getCount(); i++) played.add(((Game) page.getAdapter().getItem(i)).name);
        // Only the two games added with statue 2 show, in the order they were added.
        assertEquals("[Cr, Hs]", played.toString());
        assertEquals("玩过", ((TextView) history.tabsLayout.tabStrip.getChildAt(1)).getText().toString());
    }

    /**
     * Depth-first search over the view tree that returns the first RecyclerView found, or null if
     * none.
     */
    static RecyclerView findRecycler(android.view.View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = findRecycler(((android.view.ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }
}
