/*
 * Binds four fields of AdWallsFragment for ButterKnife. inject looks up each required view by id
 * in the source, casts it into its field, and the failure message names that field if a view is
 * missing. reset sets the same four fields back to null. The fragment calls these through
 * ButterKnife.inject in onViewCreated and ButterKnife.reset in onDestroyView.
 */
package com.renlerio.lol.ui.more;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.renlerio.cr.R;

public class AdWallsFragment$$ViewInjector<T extends AdWallsFragment> implements Injector<T> {
    @Override public void inject(Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.earn_golden_tv, "field 'goldenTV'");
        target.goldenTV = finder.castView(view, R.id.earn_golden_tv, "field 'goldenTV'");
        view = finder.findRequiredView(source, R.id.act_earn_root_ll, "field 'rootLL'");
        target.rootLL = finder.castView(view, R.id.act_earn_root_ll, "field 'rootLL'");
        view = finder.findRequiredView(source, R.id.earn_chest_ratingbar, "field 'chestRatBar'");
        target.chestRatBar = finder.castView(view, R.id.earn_chest_ratingbar, "field 'chestRatBar'");
        view = finder.findRequiredView(source, R.id.earn_adwall_task_lable_tv, "field 'todayTaskTV'");
        target.todayTaskTV = finder.castView(view, R.id.earn_adwall_task_lable_tv, "field 'todayTaskTV'");
    }

    /**
     * Runs from onDestroyView, so the fragment holds no references to a destroyed view hierarchy.
     */
    @Override public void reset(T target) {
        target.goldenTV = null;
        target.rootLL = null;
        target.chestRatBar = null;
        target.todayTaskTV = null;
    }
}
