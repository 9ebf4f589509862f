/*
 * Binds the pull-to-refresh list with id g_ptr_listview into ChatListActivity.mPTRLV during
 * inject, failing if the layout lacks it, and clears that field again in reset.
 */
package com.renlerio.lol.ui.player;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.renlerio.cr.R;

@SuppressWarnings("deprecation")
public class ChatListActivity$$ViewInjector<T extends ChatListActivity>
		implements Injector<T> {
	public void inject(final Finder finder, final T target, Object source) {
		target.mPTRLV = (PullToRefreshListView) finder.castView(
				(View) finder.findRequiredView(source, R.id.g_ptr_listview,
						"field 'mPTRLV'"), R.id.g_ptr_listview, "field 'mPTRLV'");
	}

	public void reset(T target) {
		target.mPTRLV = null;
	}
}
