/*
 * Binds the tab strip, view pager and title text of UserSlidingTabActivity to its fields by view
 * id, and clears those fields again on reset.
 */
package com.renlerio.lol.ui.player;

import android.view.View;

import butterknife.ButterKnife;

import com.renlerio.cr.R;

public class UserSlidingTabActivity$$ViewInjector<T extends com.renlerio.lol.ui.player.UserSlidingTabActivity> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails with the quoted field name if a view id is absent from the layout.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lib_sliding_tabs, "field 'slidingTabs'");
    target.slidingTabs = finder.castView(view, R.id.lib_sliding_tabs, "field 'slidingTabs'");
    view = finder.findRequiredView(source, R.id.lib_sliding_tab_viewpager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.lib_sliding_tab_viewpager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.titleText, "field 'titleTV'");
    target.titleTV = finder.castView(view, R.id.titleText, "field 'titleTV'");
  }

  /**
   * Drops the view references held by the activity.
   */
  @Override public void reset(T target) {
    target.slidingTabs = null;
    target.viewPager = null;
    target.titleTV = null;
  }
}
