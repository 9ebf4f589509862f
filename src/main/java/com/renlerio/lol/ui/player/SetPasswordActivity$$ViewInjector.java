/*
 * Binds the views and click handlers of SetPasswordActivity by id. inject looks up each required
 * view, casts it into the matching field of the target, and routes clicks on the find-password,
 * cancel and submit buttons to target.setPWClick. reset nulls the same five fields afterwards. The
 * quoted descriptions name the field or method in the finder's error when a required view is
 * absent.
 */
package com.renlerio.lol.ui.player;

import android.view.View;

import butterknife.ButterKnife;

import com.renlerio.cr.R;

public class SetPasswordActivity$$ViewInjector<T extends com.renlerio.lol.ui.player.SetPasswordActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dialog_twoet_one_et, "field 'firstET'");
    target.firstET = finder.castView(view, R.id.dialog_twoet_one_et, "field 'firstET'");
    view = finder.findRequiredView(source, R.id.dialog_twoet_two_et, "field 'secondET'");
    target.secondET = finder.castView(view, R.id.dialog_twoet_two_et, "field 'secondET'");
    // This view is both a field and a click source, so one lookup serves both the cast and the
    // listener.
    view = finder.findRequiredView(source, R.id.dialog_twoet_findpw_btn, "field 'findPWBtn' and method 'setPWClick'");
    target.findPWBtn = finder.castView(view, R.id.dialog_twoet_findpw_btn, "field 'findPWBtn'");
    // DebouncingOnClickListener drops rapid repeated clicks before calling doClick, so a double
    // tap does not run setPWClick twice.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.setPWClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.dialog_twoet_third_et, "field 'thirdTV'");
    target.thirdTV = finder.castView(view, R.id.dialog_twoet_third_et, "field 'thirdTV'");
    view = finder.findRequiredView(source, R.id.dialog_result_info_tv, "field 'resultTV'");
    target.resultTV = finder.castView(view, R.id.dialog_result_info_tv, "field 'resultTV'");
    // Cancel and submit are bound for clicks only, with no field, so reset has nothing to clear
    // for them.
    view = finder.findRequiredView(source, R.id.dialog_twoet_cancel_btn, "method 'setPWClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.setPWClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.dialog_twoet_submit_btn, "method 'setPWClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.setPWClick(p0);
        }
      });
  }

  /**
   * Clears exactly the five fields set in inject; the click listeners stay attached to their
   * views.
   */
  @Override public void reset(T target) {
    target.firstET = null;
    target.secondET = null;
    target.findPWBtn = null;
    target.thirdTV = null;
    target.resultTV = null;
  }
}
