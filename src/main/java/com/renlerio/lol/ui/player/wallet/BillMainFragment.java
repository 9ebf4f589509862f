/*
 * Shows reward records in three tabs (all, reward and received) backed by a ViewPager, with the
 * tab strip following the pager. onViewCreated finds the tab layout and pager. onActivityCreated,
 * which runs after it, styles the tabs and builds one StoryRewardListFragment per title. Each page
 * gets a type argument that marks received or reward records, while the all-records page gets an
 * empty bundle.
 */
package com.renlerio.lol.ui.player.wallet;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lib.basic.base.BaseFragmentPagerAdapter;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.ui.story.StoryRewardListFragment;

import java.util.ArrayList;
import java.util.List;

public class BillMainFragment extends BaseFragment {

    ViewPager viewPager;
    TabLayout tabLayout;
    /**
     * The order of these titles is both the tab order and the page order.
     */
    int[] titleResIds;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Resources r=getResources();
        // Fixed mode with fill gravity spreads the tabs evenly across the width. Unselected tabs
        // use text_color and the selected tab uses white.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabTextColors(r.getColor(R.color.text_color), r.getColor(R.color.white));

        r=getResources();
        titleResIds = new int[]{R.string.all_records,
                R.string.reward_records,
                R.string.received_records};

        List<Fragment> fgList = new ArrayList<>(titleResIds.length);
        String[] titles= new String[titleResIds.length];
        for (int i = 0; i <titleResIds.length; i++) {
            int titleResId=titleResIds[i];
            titles[i]=r.getString(titleResId);
            Fragment fg = new StoryRewardListFragment();
            Bundle b = new Bundle();
            // The view ids reward_income and reward_outcome serve as type markers. all_records
            // matches no case, so its fragment gets no type.
            switch (titleResId){
                case R.string.received_records:
                    b.putInt("type",R.id.reward_income);
                    break;
                case R.string.reward_records:
                    b.putInt("type",R.id.reward_outcome);
                    break;
            }
            fg.setArguments(b);
            fgList.add(fg);
        }

        // The child fragment manager ties the pages to this fragment's lifecycle. The titles are
        // assigned before setupWithViewPager builds the tabs from the adapter.
        BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter(getChildFragmentManager(), fgList);
        adapter.titles = titles;
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_tab_viewpager_coordinator, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These fields must be set here because onActivityCreated uses them.
        tabLayout= (TabLayout) view.findViewById(R.id.base_tabvp_tablayout);
        viewPager= (ViewPager) view.findViewById(R.id.base_tabvp_viewpager);
    }
}
