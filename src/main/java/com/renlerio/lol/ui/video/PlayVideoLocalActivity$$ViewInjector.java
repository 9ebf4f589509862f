/*
 * Binds PlayVideoLocalActivity's video view. inject looks up openvideo_center_vv, failing if it is
 * missing, and casts it into mVideoView; reset sets that field back to null.
 */
package com.renlerio.lol.ui.video;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.renlerio.cr.R;

import io.vov.vitamio.widget.VideoView;

public class PlayVideoLocalActivity$$ViewInjector<T extends PlayVideoLocalActivity> implements Injector<T> {

  @Override public void inject(Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.openvideo_center_vv, "field 'mVideoView'");
    target.mVideoView = finder.castView(view, R.id.openvideo_center_vv, "field 'mVideoView'");
  }

  @Override public void reset(T target) {
    target.mVideoView = null;
  }
}
