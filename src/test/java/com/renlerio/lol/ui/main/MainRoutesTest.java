package com.renlerio.lol.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.renlerio.cr.R;
import com.renlerio.lol.StartApp;
import com.renlerio.lol.TestUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The start (splash to main screen, signed out) and every route of MainActivity opening its screen. */
@RunWith(RobolectricTestRunner.class)
public class MainRoutesTest {

    static final String[] KEYS = {"new", "zixun", "zixun-1", "shipin", "xxs", "xxs-1", "xxs-2", "xxs-3", "guid_my_xxs",
            "guid_reward", "mygame", "xuanshang", "jifenhuodong", "guid_combatPower", "guid_data", "guid_certificate",
            "guid_szs", "guid_my_friends", "guid_more", "guid_hot", "guid_earn", "depth", "html_game"};
    static final int[] MENU = {R.id.main_left_menu_news_btn, R.id.main_left_menu_xxs_btn, R.id.main_left_menu_video_btn,
            R.id.main_left_menu_find_btn, R.id.main_left_menu_download_btn, R.id.main_left_menu_play_btn,
            R.id.main_left_menu_data_btn, R.id.main_left_menu_more_btn, R.id.main_menu_left_user_name_tv,
            R.id.main_left_menu_story_btn};
    static final int[] TABS = {R.id.fragment_main_news_radiobtn, R.id.fragment_main_video_radiobtn,
            R.id.fragment_main_xs_radiobtn, R.id.fragment_main_me_radiobtn};

    /** Opens the screen main asked for last, as the system would, and checks it shows. */
    static String open(MainActivity main) throws Exception {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull(intent);
        ComponentName target = intent.getComponent();
        Activity screen = Robolectric.buildActivity(Class.forName(target.getClassName()).asSubclass(Activity.class), intent)
                .setup().visible().get();
        StartApp.run(300);
        assertTrue(target.getShortClassName(), screen.getWindow().getDecorView().getHeight() > 0);
        return target.getShortClassName();
    }

    @Before
    public void signedOut() {
        TestUser.signOut();
    }

    @Test
    public void startsSignedOutOnTheNewsTab() throws Exception {
        MainActivity main = StartApp.start();
        assertTrue(((RadioButton) main.findViewById(R.id.fragment_main_news_radiobtn)).isChecked());
        assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_main_me_radiobtn).getVisibility());
        assertFalse(main.isFinishing());
    }

    @Test
    public void everyRouteOpensItsScreen() throws Exception {
        MainActivity main = StartApp.start();
        List<String> opened = new ArrayList<>();
        for (String key : KEYS) {
            View v = new View(main);
            v.setTag(key);
            main.onClick(v);
            opened.add(key + " -> " + open(main));
        }
        for (int id : MENU) {
            View v = new View(main);
            v.setId(id);
            main.mainClick(v);
            opened.add(main.getResources().getResourceEntryName(id) + " -> " + open(main));
        }
        for (int tab : TABS) {
            main.findViewById(tab).performClick();
            StartApp.run(300);
            View button = ((android.view.ViewGroup) main.findViewById(R.id.main_title_menu_ll)).getChildAt(0);
            button.performClick();
            opened.add(main.getResources().getResourceEntryName(tab) + " -> " + open(main));
        }
        main.findViewById(R.id.main_title_search_iv).performClick();
        opened.add("search -> " + open(main));
        System.out.println(opened);
    }
}
