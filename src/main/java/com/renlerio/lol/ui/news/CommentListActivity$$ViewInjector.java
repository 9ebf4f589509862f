/*
 * Binds CommentListActivity's pull-to-refresh list and review text field to their views. It also
 * routes clicks on the send image to commentOnClick through a debouncing listener. reset nulls the
 * two bound fields again.
 */
package com.renlerio.lol.ui.news;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

import com.renlerio.cr.R;

public class CommentListActivity$$ViewInjector<T extends CommentListActivity> implements Injector<T> {
  @Override public void inject(Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with the given description if the view is missing, so a layout
    // without this id fails at inject time.
    target.ptrLV = finder.castView((View) finder.findRequiredView(source, R.id.g_ptr_listview, "field 'ptrLV'"), R.id.g_ptr_listview, "field 'ptrLV'");
    target.reviewET = finder.castView((View) finder.findRequiredView(source, R.id.comment_list_review_et, "field 'reviewET'"), R.id.comment_list_review_et, "field 'reviewET'");
    view = finder.findRequiredView(source, R.id.comment_list_send_iv, "method 'commentOnClick'");
    // The debouncing listener drops rapid repeated clicks before they reach commentOnClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.commentOnClick(p0);
        }
      });
  }

  /**
   * Only the fields are cleared; the click listener stays on the send view.
   */
  @Override public void reset(T target) {
    target.ptrLV = null;
    target.reviewET = null;
  }
}
