/*
 * Wires NewsCommentActivity to its layout: binds et_content and routes clicks on titleBack and
 * btn_queding to commentOnClick. findRequiredView throws if a view is absent. reset clears only
 * the field and leaves the listeners in place.
 */
package com.renlerio.lol.ui.news;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

import com.renlerio.cr.R;

public class NewsCommentActivity$$ViewInjector<T extends NewsCommentActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.et_content, "field 'et_content'");
        target.et_content = finder.castView(view, R.id.et_content, "field 'et_content'");
        view = finder.findRequiredView(source, R.id.titleBack, "method 'commentOnClick'");
        // DebouncingOnClickListener ignores clicks that follow too quickly, so a double tap sends
        // a single commentOnClick.
        view.setOnClickListener(
          new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
              android.view.View p0
            ) {
              target.commentOnClick(p0);
            }
          });
        // Sharing one handler with titleBack means commentOnClick must tell the two buttons apart
        // by view id.
        view = finder.findRequiredView(source, R.id.btn_queding, "method 'commentOnClick'");
        view.setOnClickListener(
          new butterknife.internal.DebouncingOnClickListener() {
            @Override public void doClick(
              android.view.View p0
            ) {
              target.commentOnClick(p0);
            }
          });
    }

    @Override public void reset(T target) {
        target.et_content = null;
    }
}
