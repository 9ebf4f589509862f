/*
 * Implements ButterKnife's Injector for GameTimeLineActivity. It binds the single swipe-refresh
 * layout by id, failing if that id is missing, and reset clears the field.
 */
package com.renlerio.lol.ui.gameold;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.renlerio.cr.R;

public class GameTimeLineActivity$$ViewInjector<T extends GameTimeLineActivity> implements Injector<T> {
  @Override public void inject(Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.g_swipe_refresh, "field 'refreshLayout'");
    target.refreshLayout = (SwipeRefreshLayout) finder.castView(view, R.id.g_swipe_refresh, "field 'refreshLayout'");
  }

  @Override public void reset(T target) {
    target.refreshLayout = null;
  }
}
