/*
 * Binds ResetBussinessPWActivity's views: inject looks up the required views
 * act_reset_business_pw_tv and act_reset_business_pw_btn in source and casts them into infoTv and
 * btn, and reset sets both fields back to null.
 */
package com.renlerio.lol.ui.player;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.renlerio.cr.R;

public class ResetBussinessPWActivity$$ViewInjector<T extends com.renlerio.lol.ui.player.ResetBussinessPWActivity> implements Injector<T> {
  @Override public void inject(Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.act_reset_business_pw_tv, "field 'infoTv'");
    target.infoTv = finder.castView(view, R.id.act_reset_business_pw_tv, "field 'infoTv'");
    view = finder.findRequiredView(source, R.id.act_reset_business_pw_btn, "field 'btn'");
    target.btn = finder.castView(view, R.id.act_reset_business_pw_btn, "field 'btn'");
  }

  @Override public void reset(T target) {
    target.infoTv = null;
    target.btn = null;
  }
}
