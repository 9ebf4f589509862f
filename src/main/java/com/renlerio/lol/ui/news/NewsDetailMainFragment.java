/*
 * Hosts two pages for one news item, an article page and a commentary page, in a ViewPager with a
 * sliding tab strip. onCreate keeps the arguments bundle, onViewCreated finds the pager and tab
 * views, and onActivityCreated builds both child fragments from the arguments' "news_id" and wires
 * the adapter, tab layout and listeners, so it depends on that call order. Child pages report back
 * through onCallBack, which either switches to the commentary page or writes a comment count into
 * the second tab title. Page changes go to an optional FragmentListener under code 700, and
 * activity results are passed on to the child fragments.
 */
package com.renlerio.lol.ui.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lib.basic.base.BaseFragmentPagerAdapter;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.ui.listener.CallBackListener;
import com.renlerio.lol.ui.listener.FragmentListener;
import com.renlerio.support.slidingtab.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class NewsDetailMainFragment extends BaseFragment implements
        ViewPager.OnPageChangeListener, CallBackListener,
        SlidingTabLayout.OnTabClickListener {
    Activity activity;
    /**
     * Captured in onCreate; when it is null, onActivityCreated builds no pages and the pager stays
     * empty.
     */
    Bundle arguments;
    ViewPager viewPager;
    SlidingTabLayout slidingTabLayout;
    /**
     * Built only in onActivityCreated; onCallBack and onPageSelected read it, so they assume that
     * setup has run.
     */
    BaseFragmentPagerAdapter pagerAdapter;
    
    /**
     * Optional receiver of page-change reports, set by whoever owns this fragment; null means page
     * changes are not reported.
     */
    public FragmentListener listener;

    public NewsDetailMainFragment() {
        super();
    }

    @Override
    public final void onTabClick(int tabIndex) {
        viewPager.getCurrentItem();
    }

    @Override
    public final void onCallBack(View view, Bundle data) {
        if (view != null) {
            switch (view.getId()) {
            case R.id.view_short_commentry_rl:
                viewPager.setCurrentItem(1);
                break;

            default:
                break;
            }
        } else if (data != null) {
            final String commentNum = data.getString("comment_num");
            if (!TextUtils.isEmpty(commentNum)) {
                // Takes tab 1 straight from the tab strip's children and casts it to TextView, so
                // this relies on each tab being a TextView at the same index as its page.
                final TextView textView = (TextView) slidingTabLayout.tabStrip
                        .getChildAt(1);
                textView.setText(pagerAdapter.getPageTitle(1) + "("
                        + commentNum + ")");
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (arguments != null) {
            // The order of this list fixes the page indexes: index 0 is the article and index 1 is
            // the commentary, which is what setCurrentItem(1) and getChildAt(1) above expect.
            final List<Fragment> fragments = new ArrayList<Fragment>(3);

            Fragment fragment = new NewsDetailFragment();
            ((NewsDetailFragment) fragment).commentNumListener = this;
            // Hands this fragment to the article page as its commentNumListener, which is how a
            // comment count can reach onCallBack; the article page receives only the news id, in a
            // fresh bundle.
            final Bundle subDetail = new Bundle();
            subDetail.putString("news_id", arguments.getString("news_id"));
            fragment.setArguments(subDetail);
            fragments.add(fragment);

            fragment = new NewsCommentaryFragment();
            // The commentary page gets a copy of every incoming argument, and news_id is put into
            // it again explicitly.
            final Bundle subCommentary = new Bundle(arguments);
            subCommentary.putString("news_id", arguments.getString("news_id"));
            fragment.setArguments(subCommentary);
            fragments.add(fragment);
            pagerAdapter = new BaseFragmentPagerAdapter(
                    getChildFragmentManager(), fragments);
            // Titles are read by position (onCallBack reads title 1), so the string array has to
            // line up with the two fragments.
            pagerAdapter.titles = getResources().getStringArray(
                    R.array.news_detail_titles);
            viewPager.setAdapter(pagerAdapter);
            // Slide tab show
            slidingTabLayout.setViewPager(viewPager);
            // The tab layout relays page changes, and this is how onPageSelected gets called.
            slidingTabLayout.setOnPageChangeListener(this);
            slidingTabLayout.tabClickListener = this;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to each child fragment that is non-null and not detached, so pages
        // hosted by the pager can react to it.
        final List<Fragment> fragments = getChildFragmentManager()
                .getFragments();
        if (fragments != null) {
            for (Fragment item : fragments) {
                if (item != null && !item.isDetached()) {
                    item.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onAttach(Activity aty) {
        super.onAttach(aty);
        activity = aty;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View baseView = inflater.inflate(R.layout.base_page_sliding_tab,
                container, false);
        return baseView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (listener != null) {
            final Bundle arg = new Bundle();
            arg.putInt("position", position);
            arg.putInt("count", pagerAdapter.getCount());
            listener.onFragmentResult(700, arg);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both views come from base_page_sliding_tab and must be found here, before
        // onActivityCreated uses them.
        viewPager = (ViewPager) view.findViewById(R.id.lib_sliding_tab_viewpager);
        slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.lib_sliding_tabs);
    }
}
