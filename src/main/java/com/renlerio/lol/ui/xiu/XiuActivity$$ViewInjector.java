/*
 * Binds the views of XiuActivity's layout to its fields and wires its four filter buttons to
 * xxsOnClick, as Butterknife's injector for that class. inject looks each id up in source through
 * the Finder, casts the view to the field's type and stores it on target. reset writes null back
 * into the same eleven fields. inject must run only after the activity's content and title bar are
 * in place, because findRequiredView fails on an id that is not yet in the view tree.
 */
package com.renlerio.lol.ui.xiu;

import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

import com.lib.support.pulltorefresh.PullToRefreshListView;
import com.renlerio.cr.R;

public class XiuActivity$$ViewInjector<T extends XiuActivity> implements
		Injector<T> {
	@Override
	public void inject(final Finder finder, final T target, Object source) {
		target.ll_filter_top = (View) finder.findRequiredView(source,
				R.id.ll_filter_top, "field 'll_filter_top'");
		// view is reused for each button that needs both a field and a click listener: the
		// listener goes on the found View, and the cast reference goes in the field.
		View view;
		view = (View) finder.findRequiredView(source, R.id.btn_filter_top_type,
				"field 'btn_filter_top_type' and method 'xxsOnClick'");
		target.btn_filter_top_type = (Button) finder.castView(view,
				R.id.btn_filter_top_type, "field 'btn_filter_top_type'");
		// DebouncingOnClickListener drops further clicks until the main thread has finished
		// handling the first one, so a quick double tap opens one dialog rather than two.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.xxsOnClick(clicked);
			}
		});
		view = (View) finder.findRequiredView(source,
				R.id.btn_filter_top_period,
				"field 'btn_filter_top_period' and method 'xxsOnClick'");
		target.btn_filter_top_period = (Button) finder.castView(view,
				R.id.btn_filter_top_period, "field 'btn_filter_top_period'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.xxsOnClick(clicked);
			}
		});
		target.ll_filter_zibao = (View) finder.findRequiredView(source,
				R.id.ll_filter_zibao, "field 'll_filter_zibao'");
		view = (View) finder.findRequiredView(source,
				R.id.btn_filter_zibao_server,
				"field 'btn_filter_zibao_server' and method 'xxsOnClick'");
		target.btn_filter_zibao_server = (Button) finder.castView(view,
				R.id.btn_filter_zibao_server, "field 'btn_filter_zibao_server'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.xxsOnClick(clicked);
			}
		});
		view = (View) finder.findRequiredView(source,
				R.id.btn_filter_zibao_gender,
				"field 'btn_filter_zibao_gender' and method 'xxsOnClick'");
		target.btn_filter_zibao_gender = (Button) finder.castView(view,
				R.id.btn_filter_zibao_gender, "field 'btn_filter_zibao_gender'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clicked) {
				target.xxsOnClick(clicked);
			}
		});
		// Views with no click binding are found and cast in one expression; castView raises an
		// error naming the field if the view at that id is not a PullToRefreshListView.
		target.ptrListView = (PullToRefreshListView) finder.castView((View) finder
				.findRequiredView(source, R.id.g_ptr_listview,
						"field 'ptrListView'"), R.id.g_ptr_listview,
				"field 'ptrListView'");
		target.titleRG = (RadioGroup) finder.castView((View) finder
				.findRequiredView(source, R.id.view_radio_group, "field 'titleRG'"),
				R.id.view_radio_group, "field 'titleRG'");
		target.titleBarRL = (RelativeLayout) finder.castView((View) finder
				.findRequiredView(source, R.id.base_title_bar_rl,
						"field 'titleBarRL'"), R.id.base_title_bar_rl,
				"field 'titleBarRL'");
		target.postBtn = (Button) finder.castView((View) finder.findRequiredView(
				source, R.id.titleSave, "field 'postBtn'"), R.id.titleSave,
				"field 'postBtn'");
		// arrowV is only looked up as a plain View; no click handler is bound to it here.
		target.arrowV = (View) finder.findRequiredView(source,
				R.id.xiu_titles_bar_arrow_v, "field 'arrowV'");
	}

	@Override
	public void reset(T target) {
		target.ll_filter_top = null;
		target.btn_filter_top_type = null;
		target.btn_filter_top_period = null;
		target.ll_filter_zibao = null;
		target.btn_filter_zibao_server = null;
		target.btn_filter_zibao_gender = null;
		target.ptrListView = null;
		target.titleRG = null;
		target.titleBarRL = null;
		target.postBtn = null;
		target.arrowV = null;
	}
}
