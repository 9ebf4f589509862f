/*
 * Fills a VipListActivity's mPullDownView from the view R.id.listview on inject, and sets it back
 * to null on reset.
 */
package com.renlerio.lol.ui.player;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.renlerio.cr.R;
import com.renlerio.support.pulldownview.PullDownView;

public class VipListActivity$$ViewInjector<T extends VipListActivity> implements Injector<T> {
  @Override public void inject(Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the view is absent, naming the field in its message.
    view = finder.findRequiredView(source, R.id.listview, "field 'mPullDownView'");
    target.mPullDownView = finder.castView(view, R.id.listview, "field 'mPullDownView'");
  }

  @Override public void reset(T target) {
    target.mPullDownView = null;
  }
}
