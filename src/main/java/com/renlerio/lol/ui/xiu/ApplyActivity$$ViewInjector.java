/*
 * Binds ApplyActivity's annotated views. Each id is looked up in the source, cast and stored in
 * the target's field, and both dialog buttons get debouncing click listeners that call applyClick
 * with the clicked view; reset clears the three view fields but leaves the listeners in place.
 */
package com.renlerio.lol.ui.xiu;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.renlerio.cr.R;

public class ApplyActivity$$ViewInjector<T extends ApplyActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception naming the field when the id is absent, so the layout
    // must contain all five ids.
    view = finder.findRequiredView(source, R.id.apply_view_deposit_et, "field 'depositET'");
    target.depositET = finder.castView(view, R.id.apply_view_deposit_et, "field 'depositET'");
    view = finder.findRequiredView(source, R.id.apply_view_remarks_et, "field 'remarkET'");
    target.remarkET = finder.castView(view, R.id.apply_view_remarks_et, "field 'remarkET'");
    view = finder.findRequiredView(source, R.id.apply_warning_checkbox, "field 'agreeCheckBox'");
    target.agreeCheckBox = finder.castView(view, R.id.apply_warning_checkbox, "field 'agreeCheckBox'");
    view = finder.findRequiredView(source, R.id.view_apply_cancel_btn, "method 'applyClick'");
    // The debouncing listener drops clicks that come in quick succession after the first, so a
    // rapid double tap reaches applyClick only once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.applyClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.view_apply_sure_btn, "method 'applyClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View clickedView
        ) {
          target.applyClick(clickedView);
        }
      });
  }

  @Override public void reset(T target) {
    target.depositET = null;
    target.remarkET = null;
    target.agreeCheckBox = null;
  }
}
