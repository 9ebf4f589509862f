/*
 * Builds a tabbed screen from LIST_TYPES. For each entry it creates an XSNoteListFragment whose
 * "type" argument is the string resource id itself, and it uses that id's text as the tab title.
 * The fragments go into a BaseFragmentPagerAdapter set on the ViewPager, which the
 * SlidingTabLayout then follows. onNavigationButton starts PostActivity for button 0 and finishes
 * the activity for any other value.
 */
package com.renlerio.lol.ui.xiu.xsnote;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.lib.basic.base.BaseFragmentPagerAdapter;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.ui.post.PostActivity;
import com.renlerio.support.slidingtab.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The forum notes home: one XSNoteListFragment per board in sliding tabs. The right title button
 * opens the post editor.
 */
public class XSNoteMainActivity extends BaseActivity {

    /**
     * Each resource id serves as both the board identifier and the tab title, and the array order
     * is the tab order: eight tabs, from newest to sysop_plate.
     */
    static final int[] LIST_TYPES = {R.string.newest, R.string.rankings, R.string.cream,
            R.string.discussion_board, R.string.same_server, R.string.duel_plate,
            R.string.auth_plate, R.string.sysop_plate};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentLayout(R.layout.base_page_sliding_tab, false);
        setTitleBarButtons("back", getString(R.string.xxs), getString(R.string.publish));
        // All eight fragments are created up front and handed to the pager together.
        List<Fragment> fragments = new ArrayList<Fragment>(LIST_TYPES.length);
        String[] titles = new String[LIST_TYPES.length];
        for (int i = 0; i < LIST_TYPES.length; i++) {
            XSNoteListFragment fragment = new XSNoteListFragment();
            Bundle args = new Bundle();
            args.putInt("type", LIST_TYPES[i]);
            fragment.setArguments(args);
            fragments.add(fragment);
            titles[i] = getString(LIST_TYPES[i]);
        }
        BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        adapter.titles = titles;
        ViewPager viewPager = (ViewPager) findViewById(R.id.lib_sliding_tab_viewpager);
        viewPager.setAdapter(adapter);
        SlidingTabLayout tabLayout = (SlidingTabLayout) findViewById(R.id.lib_sliding_tabs);
        tabLayout.setViewPager(viewPager);
        // Transparent divider colours hide the lines between tabs.
        tabLayout.setDividerColors(Color.TRANSPARENT);
    }

    @Override
    protected void onNavigationButton(int which) {
        // Button 0 opens the post editor; any other value closes the screen.
        if (which == 0) {
            startActivity(new Intent(this, PostActivity.class));
        } else {
            finish();
        }
    }
}
