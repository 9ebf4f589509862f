package com.renlerio.lol.ui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.renlerio.lol.ui.notedepth.DepthRewardListFragment;

/**
 * The two pages of the depth tips: 0 the tips the user gave, 1 the tips the user received.
 */
public class DepthRewardPagerAdapter extends FragmentPagerAdapter {

    public DepthRewardPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        DepthRewardListFragment fragment = new DepthRewardListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
