/*
 * Finds the pull-to-refresh list and the download radio group in the source by id and assigns them
 * to the activity's fields; findRequiredView fails when a view is missing. reset nulls both fields
 * again.
 */
package com.renlerio.lol.ui.video;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.renlerio.cr.R;

public class VideoDownloadActivity$$ViewInjector<T extends VideoDownloadActivity> implements Injector<T> {

  @Override public void inject(Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.g_ptr_listview, "field 'ptrLV'");
    target.ptrLV = finder.castView(view, R.id.g_ptr_listview, "field 'ptrLV'");
    // rg_download sits in the title bar's middle view, so it must be set before inject runs.
    view = finder.findRequiredView(source, R.id.rg_download, "field 'titleRG'");
    target.titleRG = finder.castView(view, R.id.rg_download, "field 'titleRG'");
  }

  @Override public void reset(T target) {
    target.ptrLV = null;
    target.titleRG = null;
  }
}
