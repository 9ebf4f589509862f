/*
 * Binds the three title-bar views of UserGoldenActivity through ButterKnife's Finder. The
 * running_rb button goes into historyRadioBtn, the downloaded_rb button into exchangeRadioBtn and
 * rg_download into radioGroup. Each lookup is required, so a missing id fails injection, and reset
 * nulls all three fields.
 */
package com.renlerio.lol.ui.player;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.renlerio.cr.R;

public class UserGoldenActivity$$ViewInjector<T extends UserGoldenActivity> implements Injector<T> {
  @Override public void inject(Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_video_download_rg_running_rb, "field 'historyRadioBtn'");
    target.historyRadioBtn = finder.castView(view, R.id.title_video_download_rg_running_rb, "field 'historyRadioBtn'");
    view = finder.findRequiredView(source, R.id.title_video_download_rg_downloaded_rb, "field 'exchangeRadioBtn'");
    target.exchangeRadioBtn = finder.castView(view, R.id.title_video_download_rg_downloaded_rb, "field 'exchangeRadioBtn'");
    view = finder.findRequiredView(source, R.id.rg_download, "field 'radioGroup'");
    target.radioGroup = finder.castView(view, R.id.rg_download, "field 'radioGroup'");
  }

  @Override public void reset(T target) {
    target.historyRadioBtn = null;
    target.exchangeRadioBtn = null;
    target.radioGroup = null;
  }
}
