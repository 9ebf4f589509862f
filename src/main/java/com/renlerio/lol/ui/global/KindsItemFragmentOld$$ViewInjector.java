/*
 * Binds the g_ptr_listview view in the given source to the target's mPTRLV field;
 * ButterKnife.inject in onViewCreated runs inject, and reset clears the field.
 */
package com.renlerio.lol.ui.global;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.renlerio.cr.R;

public class KindsItemFragmentOld$$ViewInjector<T extends KindsItemFragmentOld> implements Injector<T> {
  @Override public void inject(Finder finder, final T target, Object source) {
    View view;
    // ButterKnife's findRequiredView fails when the source has no view with this id.
    view = finder.findRequiredView(source, R.id.g_ptr_listview, "field 'mPTRLV'");
    target.mPTRLV = finder.castView(view, R.id.g_ptr_listview, "field 'mPTRLV'");
  }

  @Override public void reset(T target) {
    target.mPTRLV = null;
  }
}
