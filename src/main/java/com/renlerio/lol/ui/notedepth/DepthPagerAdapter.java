/*
 * Supplies the pager's pages, one per title, each a NoteDepthListFragment whose arguments carry a
 * list type, the head height, an optional uid and sometimes a channel. Outer type 11 gives list
 * type 101 and type 10 gives 102; for both, positions 1, 2 and 3 add channels 1, 3 and 2. Position
 * 0 under type 10 overrides the list type to 103 and adds head_view 201. Any other type or
 * position returns null.
 */
package com.renlerio.lol.ui.notedepth;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.widget.AbsListView;

public class DepthPagerAdapter extends FragmentPagerAdapter {
	int headHeight;
	String[] titles;
	/**
	 * Never set to anything but null in this class; it is still handed to every fragment it
	 * creates.
	 */
	AbsListView.OnScrollListener scrollListener;
	int type;
	String uid;

	public DepthPagerAdapter(FragmentManager fm, int headH, String[] titles,
			int type, String uid) {
		super(fm);
		headHeight = headH;
		scrollListener = null;
		this.titles = titles;
		this.type = type;
		this.uid = uid;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// position must lie within titles; getCount uses the same array, so the pager keeps it in
		// range.
		return titles[position];
	}

	@Override
	public Fragment getItem(int position) {
		NoteDepthListFragment fragment = null;
		switch (type) {
		case 11:
			Bundle bundle = new Bundle();
			bundle.putInt("type", 101);
			bundle.putInt("headH", headHeight);
			if (!TextUtils.isEmpty(uid)) {
				bundle.putString("uid", uid);
			}
			switch (position) {
			case 0:
				fragment = new NoteDepthListFragment();
				break;
			case 1:
				fragment = new NoteDepthListFragment();
				bundle.putInt("channel", 1);
				break;
			case 2:
				fragment = new NoteDepthListFragment();
				// Channels follow 1, 3, 2 for positions 1, 2, 3, not position order.
				bundle.putInt("channel", 3);
				break;
			case 3:
				fragment = new NoteDepthListFragment();
				bundle.putInt("channel", 2);
				break;
			}
			if (fragment != null) {
				fragment.setArguments(bundle);
				fragment.scrollListener = scrollListener;
			}
			break;
		case 10:
			bundle = new Bundle();
			bundle.putInt("type", 102);
			bundle.putInt("headH", headHeight);
			if (!TextUtils.isEmpty(uid)) {
				bundle.putString("uid", uid);
			}
			switch (position) {
			case 0:
				fragment = new NoteDepthListFragment();
				// Overwrites the 102 put above in the same bundle, so the first page of type 10
				// lists type 103.
				bundle.putInt("type", 103);
				bundle.putInt("head_view", 201);
				break;
			case 1:
				fragment = new NoteDepthListFragment();
				bundle.putInt("channel", 1);
				break;
			case 2:
				fragment = new NoteDepthListFragment();
				bundle.putInt("channel", 3);
				break;
			case 3:
				fragment = new NoteDepthListFragment();
				bundle.putInt("channel", 2);
				break;
			}
			if (fragment != null) {
				fragment.setArguments(bundle);
				fragment.scrollListener = scrollListener;
			}
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		// A null titles array gives zero pages, so getItem and getPageTitle are never asked for
		// one.
		return titles == null ? 0 : titles.length;
	}

}
