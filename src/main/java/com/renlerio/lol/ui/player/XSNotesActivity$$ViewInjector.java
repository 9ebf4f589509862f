/*
 * Binds the three views that XSNotesActivity declares from its layout. inject looks up each
 * required view by id, casts it to the field's type and stores it on the target, and reset sets
 * the same fields back to null.
 */
package com.renlerio.lol.ui.player;

import android.view.View;

import butterknife.ButterKnife;

import com.renlerio.cr.R;

public class XSNotesActivity$$ViewInjector<T extends XSNotesActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The field description is passed along so that a missing view can be reported by name.
    view = finder.findRequiredView(source, R.id.notes_list_titles_radiogroup, "field 'titlesRadioGroup'");
    target.titlesRadioGroup = finder.castView(view, R.id.notes_list_titles_radiogroup, "field 'titlesRadioGroup'");
    view = finder.findRequiredView(source, R.id.g_ptr_listview, "field 'ptrLV'");
    target.ptrLV = finder.castView(view, R.id.g_ptr_listview, "field 'ptrLV'");
    view = finder.findRequiredView(source, R.id.titleText, "field 'titleTV'");
    target.titleTV = finder.castView(view, R.id.titleText, "field 'titleTV'");
  }

  @Override public void reset(T target) {
    target.titlesRadioGroup = null;
    target.ptrLV = null;
    target.titleTV = null;
  }
}
