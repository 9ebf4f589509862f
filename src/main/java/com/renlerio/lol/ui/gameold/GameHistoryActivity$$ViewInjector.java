/*
 * Implements ButterKnife's Injector for GameHistoryActivity. inject finds eight views by id in the
 * source, casts each to its widget type and stores it in the matching field of the target; reset
 * sets the same eight fields back to null.
 */
package com.renlerio.lol.ui.gameold;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.lib.support.view.FlowLayout;
import com.renlerio.cr.R;
import com.renlerio.support.slidingtab.SlidingTabLayout;
import com.renlerio.support.view.ScrollViewExtends;

public class GameHistoryActivity$$ViewInjector<T extends GameHistoryActivity> implements Injector<T> {
  /**
   * findRequiredView fails with an error that names the field when the id is absent from the
   * source. castView fails in the same way when the view found is not of the expected class.
   * Either failure stops injection partway, so a field can only be used after inject returns
   * normally.
   */
  @Override public void inject(Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.game_history_name_tv, "field 'usernameTV'");
    target.usernameTV = (TextView) finder.castView(view, R.id.game_history_name_tv, "field 'usernameTV'");
    view = finder.findRequiredView(source, R.id.game_history_user_certs_ll, "field 'userCertsLL'");
    target.userCertsLL = (LinearLayout) finder.castView(view, R.id.game_history_user_certs_ll, "field 'userCertsLL'");
    view = finder.findRequiredView(source, R.id.game_history_user_gamecert_fl, "field 'gameCertsFL'");
    target.gameCertsFL = (FlowLayout) finder.castView(view, R.id.game_history_user_gamecert_fl, "field 'gameCertsFL'");
    view = finder.findRequiredView(source, R.id.game_history_user_ico_iv, "field 'userIcoIV'");
    target.userIcoIV = (ImageView) finder.castView(view, R.id.game_history_user_ico_iv, "field 'userIcoIV'");
    view = finder.findRequiredView(source, R.id.base_sliding_tabLayout, "field 'tabsLayout'");
    target.tabsLayout = (SlidingTabLayout) finder.castView(view, R.id.base_sliding_tabLayout, "field 'tabsLayout'");
    view = finder.findRequiredView(source, R.id.base_sliding_vp, "field 'vp'");
    target.vp = (ViewPager) finder.castView(view, R.id.base_sliding_vp, "field 'vp'");
    view = finder.findRequiredView(source, R.id.game_history_scrollview, "field 'scrollview'");
    target.scrollview = (ScrollViewExtends) finder.castView(view, R.id.game_history_scrollview, "field 'scrollview'");
    view = finder.findRequiredView(source, R.id.game_history_head_rl, "field 'headRL'");
    target.headRL = (RelativeLayout) finder.castView(view, R.id.game_history_head_rl, "field 'headRL'");
  }

  /**
   * Clears only the references the target holds. The views themselves are not touched.
   */
  @Override public void reset(T target) {
    target.usernameTV = null;
    target.userCertsLL = null;
    target.gameCertsFL = null;
    target.userIcoIV = null;
    target.tabsLayout = null;
    target.vp = null;
    target.scrollview = null;
    target.headRL = null;
  }
}
