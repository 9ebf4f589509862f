/*
 * Binds PublicIssuesActivity's pull-down list field and sends clicks on the two issue buttons to
 * issueOnClick. Each lookup uses findRequiredView, so a layout missing one of these ids fails
 * during inject, and the message names the quoted field or method. The debouncing listeners
 * suppress rapid repeat taps.
 */
package com.renlerio.lol.ui.xiu;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.renlerio.cr.R;

public class PublicIssuesActivity$$ViewInjector<T extends com.renlerio.lol.ui.xiu.PublicIssuesActivity> implements Injector<T> {
  @Override public void inject(Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'mPullDownView'");
    target.mPullDownView = finder.castView(view, R.id.listview, "field 'mPullDownView'");
    view = finder.findRequiredView(source, R.id.btn_userinfo, "method 'issueOnClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.issueOnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_tougao, "method 'issueOnClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.issueOnClick(p0);
        }
      });
  }

  /**
   * Clears only the list field. The click listeners stay attached to their views.
   */
  @Override public void reset(T target) {
    target.mPullDownView = null;
  }
}
