/*
 * Starts the app through StartApp.start and checks the main screen's routes. These are the opening
 * tab state, every side-menu entry, grid item and tagged entry, each tab's first title button and
 * the search icon, and, signed in, every tile on the me tab. Each tap is followed by open, which
 * takes the intent the main screen just started, builds that screen and checks that it got a
 * height. Each test sets sign-in state through TestUser before the start.
 */
package com.renlerio.lol.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RadioButton;

import com.renlerio.cr.R;
import com.renlerio.lol.StartApp;
import com.renlerio.lol.TestUser;
import com.renlerio.lol.bean.AdapterItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The start (splash to main screen, signed out), the side menu's entries, the tabs' title buttons, and the me tab's menu button and tiles. */
@RunWith(RobolectricTestRunner.class)
public class MainRoutesTest {

    /**
     * Ten side-menu views whose taps each start a screen, the user name label among them.
     */
    static final int[] MENU = {R.id.main_left_menu_news_btn, R.id.main_left_menu_xxs_btn, R.id.main_left_menu_video_btn,
            R.id.main_left_menu_find_btn, R.id.main_left_menu_download_btn, R.id.main_left_menu_play_btn,
            R.id.main_left_menu_data_btn, R.id.main_left_menu_more_btn, R.id.main_menu_left_user_name_tv,
            R.id.main_left_menu_story_btn};
    /**
     * The five bottom tabs, each checked for what its first title button opens.
     */
    static final int[] TABS = {R.id.fragment_main_news_radiobtn, R.id.fragment_main_video_radiobtn,
            R.id.fragment_main_find_radiobtn, R.id.fragment_main_xs_radiobtn, R.id.fragment_main_me_radiobtn};

    /** Opens the screen main asked for last, as the system would, and checks it shows. */
    static String open(MainActivity main) throws Exception {
        // getNextStartedActivity removes the intent it returns, so each call pairs only with the
        // last tap; null means the tap started nothing.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull(intent);
        ComponentName target = intent.getComponent();
        // The class named in the intent is loaded by name and started with that same intent, so
        // its extras reach it.
        Activity screen = Robolectric.buildActivity(Class.forName(target.getClassName()).asSubclass(Activity.class), intent)
                .setup().visible().get();
        StartApp.run(300);
        // A height above zero shows the screen was laid out and visible; the short class name
        // labels any failure.
        assertTrue(target.getShortClassName(), screen.getWindow().getDecorView().getHeight() > 0);
        return target.getShortClassName();
    }

    @After
    public void settle() throws Exception {
        StartApp.settle();
    }

    @Test
    public void startsSignedOutOnOneNewsTab() throws Exception {
        TestUser.signOut();
        MainActivity main = StartApp.start();
        assertTrue(((RadioButton) main.findViewById(R.id.fragment_main_news_radiobtn)).isChecked());
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_main_me_radiobtn).getVisibility());
        Fragment body = main.getSupportFragmentManager().findFragmentById(R.id.main_last_content_rl);
        // Signed out, the body fragment holds exactly one child fragment.
        assertEquals(1, body.getChildFragmentManager().getFragments().size());
        assertFalse(main.isFinishing());
    }

    @Test
    public void everyMenuEntryAndTitleButtonOpensItsScreen() throws Exception {
        TestUser.signOut();
        StartApp.clicksOn();
        MainActivity main = StartApp.start();
        View news = main.findViewById(R.id.main_left_menu_news_btn);
        // The side menu starts closed, so its entries stay hidden until the menu button opens it.
        assertFalse(news.isShown());
        main.findViewById(R.id.main_menu_imag_btn).performClick();
        StartApp.run(300);
        assertTrue(news.isShown());
        List<String> opened = new ArrayList<>();
        for (int id : MENU) {
            main.findViewById(id).performClick();
            opened.add(main.getResources().getResourceEntryName(id) + " -> " + open(main));
        }
        GridView grid = (GridView) main.findViewById(R.id.main_left_menu_gv);
        for (int i = 0; i < grid.getCount(); i++) {
            grid.performItemClick(grid.getChildAt(i), i, i);
            // Each grid item is labelled by its AdapterItem's string resource in the printed list.
            opened.add(main.getString(((AdapterItem) grid.getItemAtPosition(i)).labelResId) + " -> " + open(main));
        }
        ViewGroup entries = (ViewGroup) grid.getParent();
        for (int i = 0; i < entries.getChildCount(); i++) {
            View entry = entries.getChildAt(i);
            // Only siblings of the grid tagged with a String count as menu entries, and the tag
            // serves as their label.
            if (entry.getTag() instanceof String) {
                entry.performClick();
                opened.add(entry.getTag() + " -> " + open(main));
            }
        }
        for (int tab : TABS) {
            main.findViewById(tab).performClick();
            StartApp.run(300);
            // The first child of the title menu is the current tab's own button, which changes
            // from tab to tab.
            View button = ((ViewGroup) main.findViewById(R.id.main_title_menu_ll)).getChildAt(0);
            if (tab == R.id.fragment_main_find_radiobtn) {
                assertEquals("the find tab shows the post button", R.id.main_title_added_imgbtn, button.getId());
            }
            button.performClick();
            opened.add(main.getResources().getResourceEntryName(tab) + " -> " + open(main));
        }
        main.findViewById(R.id.main_title_search_iv).performClick();
        opened.add("search -> " + open(main));
        // The entry-to-screen pairs are printed for reading; the checks themselves happen in open.
        System.out.println(opened);
    }

    @Test
    public void everyMeTabTileOpensItsScreenSignedIn() throws Exception {
        TestUser.signIn();
        StartApp.clicksOn();
        MainActivity main = StartApp.start();
        main.findViewById(R.id.fragment_main_me_radiobtn).performClick();
        StartApp.run(300);
        // a finger on the menu button of the me tab opens the side menu
        View button = main.findViewById(R.id.main_menu_imag_btn);
        int[] at = new int[2];
        button.getLocationInWindow(at);
        // The button's center in window coordinates, the coordinates the decor view uses for
        // dispatch.
        float x = at[0] + button.getWidth() / 2f, y = at[1] + button.getHeight() / 2f;
        View root = main.getWindow().getDecorView();
        // Real down and up events go through the window's touch handling, unlike performClick, so
        // anything that intercepts touches on the way is exercised.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        StartApp.run(300);
        // The tap must open the side menu, not start a screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(main.findViewById(R.id.main_left_menu_news_btn).isShown());
        GridView grid = (GridView) main.findViewById(R.id.g_gridview);
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            grid.performItemClick(grid.getChildAt(i), i, i);
            opened.add(open(main));
        }
        // Signed in, the me tab shows six tiles, and none of them may lead to the login screen.
        assertEquals(6, opened.size());
        assertFalse(opened.toString(), opened.contains(".ui.more.LoginMainActivity"));
        System.out.println(opened);
    }
}
