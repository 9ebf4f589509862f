/*
 * Checks the three ways to find groups and games: the category menu on the sort screen, keyword
 * search for groups, and name search for games. Each screen is opened with GroupsTest.open, and
 * the intent a tap starts is fed straight into the next screen's open, so the chain runs from tap
 * to the following screen without the system. game is the shared finder that CreateGroupTest also
 * uses.
 */
package com.renlerio.lol.ui.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.renlerio.cr.R;
import com.renlerio.lol.StartApp;
import com.renlerio.lol.ui.global.SearchActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Finding groups: by game category (the main screen's search icon), by keyword, and games by name. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class GroupSearchTest {

    /**
     * Searches the view tree depth-first and returns the first GameItemView whose shown name
     * equals name exactly, or null when there is none; "" + turns the CharSequence into a String
     * for equals.
     */
    static GameItemView game(View v, String name) {
        if (v instanceof GameItemView && name.equals("" + ((GameItemView) v).nameView.getText())) return (GameItemView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                GameItemView found = game(((ViewGroup) v).getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }

    @After
    public void settle() throws Exception {
        StartApp.settle();
    }

    @Test
    public void aCategoryListsItsGamesAndAGameItsGroups() throws Exception {
        Activity a = GroupsTest.open(GroupMainActivity.class, new Intent().putExtra("type", R.id.group_sort));
        RadioGroup menu = (RadioGroup) a.findViewById(R.id.fragment_sort_group_left_menu_rg);
        // The category menu has exactly two entries here, and the second lists only the other
        // game.
        assertEquals(2, menu.getChildCount());
        menu.getChildAt(1).performClick();
        StartApp.run(1000);
        assertTrue(GroupsTest.text(a).contains("开心消消乐"));
        assertFalse(GroupsTest.text(a).contains("英雄联盟"));

        menu.getChildAt(0).performClick();
        StartApp.run(1000);
        // Back on the first category, the game's row is tapped; the started intent is not run by
        // the system, so it is opened below by hand.
        game(a.getWindow().getDecorView(), "英雄联盟").performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        // The type extra makes GroupMainActivity show one game's groups instead of the home list.
        assertEquals(R.id.group_sort_content, intent.getIntExtra("type", 0));
        Activity groups = GroupsTest.open(GroupMainActivity.class, intent);
        String shown = GroupsTest.text(groups);
        assertTrue(shown, shown.contains("英雄联盟开黑群") && shown.contains("上分交流"));
        assertFalse(shown.contains("王者荣耀攻略站"));
    }

    @Test
    public void aKeywordFindsGroupsAndCanBeChanged() throws Exception {
        Activity sort = GroupsTest.open(GroupMainActivity.class, new Intent().putExtra("type", R.id.group_sort));
        ((EditText) sort.findViewById(R.id.sort_group_search_key_et)).setText("上分");
        sort.findViewById(R.id.sort_group_search_ivbtn).performClick();
        // The search icon starts SearchActivity with the typed key, and that intent drives the
        // next open.
        Intent intent = shadowOf(sort).getNextStartedActivity();
        Activity a = GroupsTest.open(SearchActivity.class, intent);
        assertTrue(GroupsTest.text(a).contains("上分交流"));
        assertFalse(GroupsTest.text(a).contains("王者荣耀攻略站"));

        ((EditText) a.findViewById(R.id.search_single_et)).setText("王者");
        // A new keyword on the same screen must replace the results, not add to them.
        a.findViewById(R.id.search_single_search_ivbtn).performClick();
        StartApp.run(1000);
        assertTrue(GroupsTest.text(a).contains("王者荣耀攻略站"));
        assertFalse(GroupsTest.text(a).contains("上分交流"));
    }

    @Test
    public void aGameSearchFindsTheGameAndOpensItsGroups() throws Exception {
        android.os.Bundle key = new android.os.Bundle();
        // The search key goes in a Bundle under "key" inside the "bundle" extra.
        key.putString("key", "消消");
        Intent intent = new Intent().putExtra("type", R.id.search_game).putExtra("bundle", key);
        Activity a = GroupsTest.open(SearchActivity.class, intent);
        game(a.getWindow().getDecorView(), "开心消消乐").performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GroupMainActivity.class.getName(), next.getComponent().getClassName());
        // The game id travels as a String extra.
        assertEquals("3", next.getStringExtra("gameid"));
    }
}
