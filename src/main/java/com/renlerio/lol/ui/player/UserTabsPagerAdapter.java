/*
 * Builds the tab pages of one user screen from a SlidingTabEnum. The constructor fixes the titles,
 * the type value of each tab and whether the pages are gold records. getItem then creates a new
 * fragment for a position from those arrays.
 */
package com.renlerio.lol.ui.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renlerio.cr.R;
import com.renlerio.lol.appenum.SlidingTabEnum;
import com.renlerio.lol.ui.story.StoryRewardListFragment;

/**
 * The pages of UserSlidingTabActivity. Gold: all, received and given records. Messages: recent
 * visitors. Friends: friends and recent visitors.
 */
public class UserTabsPagerAdapter extends FragmentPagerAdapter {
    /**
     * titles and types run in parallel: entry i of each belongs to tab i, and the length of titles
     * sets the page count.
     */
    private final String[] titles;
    private final int[] types;
    private final boolean records;

    public UserTabsPagerAdapter(FragmentManager fm, SlidingTabEnum tabType) {
        super(fm);
        switch (tabType) {
            case USER_GOLDEN:
                records = true;
                titles = new String[]{"全部记录", "收到记录", "打赏记录"};
                types = new int[]{0, R.id.reward_income, R.id.reward_outcome};
                break;
            case USER_MESSAGE:
                records = false;
                titles = new String[]{"最近访客"};
                types = new int[]{1};
                break;
            // Any value other than the two cases above gets the friends layout.
            default:
                records = false;
                titles = new String[]{"我的好友", "最近访客"};
                types = new int[]{0, 1};
                break;
        }
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = records ? new StoryRewardListFragment() : new UserListFragment();
        Bundle args = new Bundle();
        // A gold-records tab with type 0 gets no "type" argument, which StoryRewardListFragment
        // reads as 0 and so as all records. User lists always get it: USER_MESSAGE position 0
        // gives a UserListFragment with type 1.
        if (!records || types[position] != 0) {
            args.putInt("type", types[position]);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
