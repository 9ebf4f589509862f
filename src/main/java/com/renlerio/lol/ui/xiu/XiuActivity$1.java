/*
 * Handles a tap on the sliding tab bar: it stores the tapped position as listType and the second
 * value as subType, then reloads the list from page one.
 */
package com.renlerio.lol.ui.xiu;

import com.renlerio.support.slidingtab.SlidingTabs.OnTabClickListener;

class XiuActivity$1 implements OnTabClickListener {
	final XiuActivity activity;

	XiuActivity$1(XiuActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTabClick(int position, int size) {
		this.activity.listType = position;
		this.activity.subType = size;
		this.activity.onRefresh(this.activity.ptrListView);
	}
}
