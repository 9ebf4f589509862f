/*
 * Builds a tabbed pager of FindListFragment pages whose titles come from a string array chosen by
 * the "type" argument ("my", or otherwise the main list). onCreate reads the type, and
 * onViewCreated finds the pager and tab strip. onActivityCreated then builds the pages, so it
 * relies on both having run first. Each page gets a list type derived from its title and shares
 * this fragment's scrollListener. On each page change the selected tab's text grows, the previous
 * tab's shrinks, and the menu handler is told whether to ignore a content view.
 */
package com.renlerio.lol.ui.find;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lib.basic.base.BaseFragmentPagerAdapter;
import com.lib.basic.listener.ScrollListener;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.ui.listener.ResideMenuHandler;
import com.renlerio.support.slidingtab.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class FindMainFragment extends BaseFragment implements OnPageChangeListener {
	ViewPager viewPager;
	SlidingTabLayout tabLayout;
	/** type:my,main */
	String type;
	/**
	 * Must be set before onActivityCreated, because that is when it is copied into every page;
	 * assigning it later does not reach pages that already exist.
	 */
	public ScrollListener scrollListener;
	BaseFragmentPagerAdapter pagerAdapter;
	/**
	 * Index of the tab currently enlarged; onPageSelected shrinks this tab before overwriting the
	 * index.
	 */
	int currentPage = 0;

	/**
	 * Optional; while it is null, page changes send no ignore-view updates.
	 */
	public ResideMenuHandler menuHandler;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		List<Fragment> list = new ArrayList<Fragment>(5);
		String[] titleArray;
		if (type.equals("my")) {
			titleArray = getResources().getStringArray(R.array.find_list_titles_my);
		} else {
			titleArray = getResources().getStringArray(R.array.find_list_titles);
		}
		// Each title is compared with localized strings to pick the list type. For example, a
		// title equal to R.string.hot gives "hot". A title that matches none leaves the bundle
		// without a type.
		for (String s : titleArray) {
			FindListFragment f = new FindListFragment();
			f.scrollListener = scrollListener;
			Bundle args = new Bundle();
			if (s.equals(getString(R.string.newest))) {
				args.putString("type", "last");
			} else if (s.equals(getString(R.string.hot))) {
				args.putString("type", "hot");
			} else if (s.equals(getString(R.string.friends))) {
				args.putString("type", "friend");
			} else if (s.equals(getString(R.string.faved_find))) {
				args.putString("type", "fav");
			} else if (s.equals(getString(R.string.posted_find))) {
				args.putString("type", "user");
			}
			f.setArguments(args);
			list.add(f);
		}
		pagerAdapter = new BaseFragmentPagerAdapter(getChildFragmentManager(), list);
		pagerAdapter.titles = titleArray;// 设置Tab名称数组
		viewPager.setAdapter(pagerAdapter);
		tabLayout.setViewPager(viewPager);
		tabLayout.setOnPageChangeListener(this);
		pagerAdapter.notifyDataSetChanged();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();
		if (b != null) {
			type = b.getString("type");
		}
		// Missing arguments or an empty value fall back to "main", so type is never null when
		// onActivityCreated calls type.equals.
		if (TextUtils.isEmpty(type)) {
			type = "main";
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.base_page_sliding_tab, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Tab views are looked up by page index; a null child or one that is not a TextView is
		// skipped.
		View check = tabLayout.tabStrip.getChildAt(position);
		View uncheck = tabLayout.tabStrip.getChildAt(currentPage);
		if (check != null && check instanceof TextView) {
			((TextView) check).setTextSize(18f);
		}
		if (uncheck != null && uncheck instanceof TextView) {
			((TextView) uncheck).setTextSize(14f);
		}
		currentPage = position;
		if (scrollListener != null) {
			// Every page change reports direction 1 to the listener, whichever way the user
			// swiped.
			scrollListener.onScrollDirection(1);
		}
		if (menuHandler != null) {
			Bundle b = new Bundle();
			// Any page after the first adds main_last_content_rl as an ignored view, and returning
			// to page 0 removes it again.
			if (position > 0) {
				b.putInt("add_ignoreview", R.id.main_last_content_rl);
			} else {
				b.putInt("remove_ignoreview", R.id.main_last_content_rl);
			}
			menuHandler.handle(b);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		viewPager = (ViewPager) view.findViewById(R.id.lib_sliding_tab_viewpager);
		tabLayout = (SlidingTabLayout) view.findViewById(R.id.lib_sliding_tabs);
	}

}
