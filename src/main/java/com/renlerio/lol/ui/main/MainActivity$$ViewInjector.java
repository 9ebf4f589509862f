/*
 * Binds MainActivity's title-bar views. findRequiredView looks each id up in source, castView
 * assigns userMainMsgTV and userMainIconIV, and the user icon and menu button get debouncing click
 * listeners that pass the clicked view to mainClick. reset clears both fields but leaves the
 * listeners on the views.
 */
package com.renlerio.lol.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.renlerio.cr.R;

public class MainActivity$$ViewInjector<T extends MainActivity> implements Injector<T> {
  @Override public void inject(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent, so all three ids
    // must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.main_main_user_msg_tv, "field 'userMainMsgTV'");
    target.userMainMsgTV = finder.castView(view, R.id.main_main_user_msg_tv, "field 'userMainMsgTV'");
    view = finder.findRequiredView(source, R.id.main_user_icon_iv, "field 'userMainIconIV' and method 'mainClick'");
    target.userMainIconIV = finder.castView(view, R.id.main_user_icon_iv, "field 'userMainIconIV'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.mainClick(p0);
        }
      });
    // The menu button has no field; the found view is used only to attach its listener.
    view = finder.findRequiredView(source, R.id.main_menu_imag_btn, "method 'mainClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.mainClick(p0);
        }
      });
  }

  @Override public void reset(T target) {
    target.userMainMsgTV = null;
    target.userMainIconIV = null;
  }
}
