/*
 * Binds VideoDetailActivity's views and click handlers. inject looks up each required view in
 * source by id, casts it into the matching target field, and wires both play buttons to
 * videoDetailOnClick through debouncing listeners. reset nulls the five view fields again. A
 * missing id fails in findRequiredView with the quoted description, so the layout ids and the
 * activity's field types must stay in step.
 */
package com.renlerio.lol.ui.video;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

import com.renlerio.cr.R;

public class VideoDetailActivity$$ViewInjector<T extends VideoDetailActivity> implements Injector<T> {

  @Override public void inject(Finder finder, final T target, Object source) {
    target.ptrLV = finder.castView((View) finder.findRequiredView(source, R.id.g_ptr_listview, "field 'ptrLV'"), R.id.g_ptr_listview, "field 'ptrLV'");
    target.titleTV = finder.castView((View) finder.findRequiredView(source, R.id.titleText, "field 'titleTV'"), R.id.titleText, "field 'titleTV'");
    target.reviewTV = finder.castView((View) finder.findRequiredView(source, R.id.act_video_detail_edit, "field 'reviewTV'"), R.id.act_video_detail_edit, "field 'reviewTV'");
    View view;
    // The start button is both a field and a click target, so the looked-up view is kept in a
    // local and the listener is attached after the cast.
    view = finder.findRequiredView(source, R.id.act_video_detail_video_start_iv, "field 'startIV' and method 'videoDetailOnClick'");
    target.startIV = finder.castView(view, R.id.act_video_detail_video_start_iv, "field 'startIV'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.videoDetailOnClick(p0);
        }
      });
    target.videoIV = finder.castView((View) finder.findRequiredView(source, R.id.act_video_detail_video_view_iv, "field 'videoIV'"), R.id.act_video_detail_video_view_iv, "field 'videoIV'");
    // The other-player button is only a click target and gets no field.
    view = finder.findRequiredView(source, R.id.act_video_detail_other_videoplay_iv, "method 'videoDetailOnClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.videoDetailOnClick(p0);
        }
      });
  }

  /**
   * The listeners stay on the views; only the field references are dropped.
   */
  @Override public void reset(T target) {
    target.ptrLV = null;
    target.titleTV = null;
    target.reviewTV = null;
    target.startIV = null;
    target.videoIV = null;
  }
}
