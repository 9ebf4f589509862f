/*
 * Binds RegisterActivity's form fields, gender radio group and Sina label, and sends clicks on the
 * register button, the game-server row and both social labels to registerOnClick. Every lookup
 * goes through findRequiredView, so a missing id fails inject with a message naming the field or
 * method. The Sina label is both stored in sinaTV and wired for clicks, while the other clickable
 * views are only wired. Each click listener is a debouncing one that drops rapid repeat taps.
 */
package com.renlerio.lol.ui.xiu;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.renlerio.cr.R;

public class RegisterActivity$$ViewInjector<T extends com.renlerio.lol.ui.xiu.RegisterActivity> implements Injector<T> {
  @Override public void inject(Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_user, "field 'et_username'");
    target.et_username = finder.castView(view, R.id.et_user, "field 'et_username'");
    view = finder.findRequiredView(source, R.id.et_pass, "field 'et_password'");
    target.et_password = finder.castView(view, R.id.et_pass, "field 'et_password'");
    view = finder.findRequiredView(source, R.id.tv_gameroom, "field 'tv_gameroom'");
    target.tv_gameroom = finder.castView(view, R.id.tv_gameroom, "field 'tv_gameroom'");
    view = finder.findRequiredView(source, R.id.et_gameid, "field 'et_gamenick'");
    target.et_gamenick = finder.castView(view, R.id.et_gameid, "field 'et_gamenick'");
    view = finder.findRequiredView(source, R.id.et_email, "field 'et_email'");
    target.et_email = finder.castView(view, R.id.et_email, "field 'et_email'");
    view = finder.findRequiredView(source, R.id.rg_gender, "field 'rg_gender'");
    target.rg_gender = finder.castView(view, R.id.rg_gender, "field 'rg_gender'");
    view = finder.findRequiredView(source, R.id.rb_nan, "field 'rb_nan'");
    target.rb_nan = finder.castView(view, R.id.rb_nan, "field 'rb_nan'");
    view = finder.findRequiredView(source, R.id.rb_nv, "field 'rb_nv'");
    target.rb_nv = finder.castView(view, R.id.rb_nv, "field 'rb_nv'");
    // One view serves two bindings, so the description string names both the field and the method.
    view = finder.findRequiredView(source, R.id.register_sina_tv, "field 'sinaTV' and method 'registerOnClick'");
    target.sinaTV = finder.castView(view, R.id.register_sina_tv, "field 'sinaTV'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.registerOnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_reg, "method 'registerOnClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.registerOnClick(p0);
        }
      });
    // rl_gameroom is the row that registerOnClick answers by showing the server picker dialog.
    view = finder.findRequiredView(source, R.id.rl_gameroom, "method 'registerOnClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.registerOnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.register_QQ_tv, "method 'registerOnClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.registerOnClick(p0);
        }
      });
  }

  /**
   * Nulls all nine bound fields. The listeners set in inject stay on their views.
   */
  @Override public void reset(T target) {
    target.et_username = null;
    target.et_password = null;
    target.tv_gameroom = null;
    target.et_gamenick = null;
    target.et_email = null;
    target.rg_gender = null;
    target.rb_nan = null;
    target.rb_nv = null;
    target.sinaTV = null;
  }
}
