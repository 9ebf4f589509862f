/*
 * Binds EditPWActivity's views by resource id into its fields and routes clicks on the submit
 * button to editPWClick; reset clears those fields again. Each findRequiredView fails when the id
 * is absent from the source, and the quoted text names the field in that failure. So inject must
 * run only after every layout holding these ids is in place, including the title bar middle
 * layout.
 */
package com.renlerio.lol.ui.player;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.renlerio.cr.R;

public class EditPWActivity$$ViewInjector<T extends EditPWActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.editpw_first_et, "field 'firstET'");
    target.firstET = finder.castView(view, R.id.editpw_first_et, "field 'firstET'");
    view = finder.findRequiredView(source, R.id.editpw_second_et, "field 'secondET'");
    target.secondET = finder.castView(view, R.id.editpw_second_et, "field 'secondET'");
    view = finder.findRequiredView(source, R.id.editpw_third_et, "field 'thirdET'");
    target.thirdET = finder.castView(view, R.id.editpw_third_et, "field 'thirdET'");
    view = finder.findRequiredView(source, R.id.editpw_findpw_tv, "field 'resultInfoTV'");
    target.resultInfoTV = finder.castView(view, R.id.editpw_findpw_tv, "field 'resultInfoTV'");
    // leftRB and rightRB are looked up by the title bar radio group ids, not by ids from the page
    // layout.
    view = finder.findRequiredView(source, R.id.title_video_download_rg_running_rb, "field 'leftRB'");
    target.leftRB = finder.castView(view, R.id.title_video_download_rg_running_rb, "field 'leftRB'");
    view = finder.findRequiredView(source, R.id.title_video_download_rg_downloaded_rb, "field 'rightRB'");
    target.rightRB = finder.castView(view, R.id.title_video_download_rg_downloaded_rb, "field 'rightRB'");
    view = finder.findRequiredView(source, R.id.editpw_submit_btn, "field 'submitBtn' and method 'editPWClick'");
    target.submitBtn = finder.castView(view, R.id.editpw_submit_btn, "field 'submitBtn'");
    // The debouncing listener ignores a click that arrives right after another, so a quick double
    // tap does not run editPWClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.editPWClick(p0);
      }
    });
  }

  /**
   * Nulls every field that inject bound, so the target keeps no view references after reset.
   */
  @Override public void reset(T target) {
    target.firstET = null;
    target.secondET = null;
    target.thirdET = null;
    target.resultInfoTV = null;
    target.leftRB = null;
    target.rightRB = null;
    target.submitBtn = null;
  }
}
