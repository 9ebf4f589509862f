/*
 * Binds ExchangeActivity's pull-to-refresh list and its two title bar radio buttons by id, and
 * nulls them again in reset. Each lookup fails with the quoted field name when the id is missing,
 * so inject needs both the content layout and the title bar layout already set.
 */
package com.renlerio.lol.ui.player;

import android.view.View;

import butterknife.ButterKnife;

import com.renlerio.cr.R;

public class ExchangeActivity$$ViewInjector<T extends ExchangeActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.g_ptr_listview, "field 'ptrLV'");
    target.ptrLV = finder.castView(view, R.id.g_ptr_listview, "field 'ptrLV'");
    view = finder.findRequiredView(source, R.id.title_video_download_rg_downloaded_rb, "field 'historyRB'");
    target.historyRB = finder.castView(view, R.id.title_video_download_rg_downloaded_rb, "field 'historyRB'");
    view = finder.findRequiredView(source, R.id.title_video_download_rg_running_rb, "field 'exchangeRB'");
    target.exchangeRB = finder.castView(view, R.id.title_video_download_rg_running_rb, "field 'exchangeRB'");
  }

  @Override public void reset(T target) {
    target.ptrLV = null;
    target.historyRB = null;
    target.exchangeRB = null;
  }
}
