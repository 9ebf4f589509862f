/*
 * Binds the GridView with id g_gridview into UserGridFragment's gridView field through
 * ButterKnife's Finder, failing if it is absent, and clears the field on reset.
 */
package com.renlerio.lol.ui.player;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.renlerio.cr.R;

public class UserGridFragment$$ViewInjector<T extends UserGridFragment> implements Injector<T> {
  @Override public void inject(Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.g_gridview, "field 'gridView'");
    target.gridView = finder.castView(view, R.id.g_gridview, "field 'gridView'");
  }

  @Override public void reset(T target) {
    target.gridView = null;
  }
}
