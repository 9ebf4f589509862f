/*
 * Binds the task-publishing activity's view fields to views looked up by id in a given source, and
 * routes clicks on five of them to its single click method. inject fills fifteen fields through
 * the Finder, casting each view to the field's widget type; reset sets the same fifteen fields
 * back to null. inject must run before the activity reads any of these fields, which is why the
 * activity calls ButterKnife.inject right after setting its layout and before wiring any
 * listeners.
 */
package com.renlerio.lol.ui.xiu;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.renlerio.cr.R;

/**
 * The type bound ties the injector to the task-publishing activity, so it can assign that
 * activity's package-visible fields directly.
 */
public class MakeTeamDialogActivity$$ViewInjector<T extends com.renlerio.lol.ui.xiu.MakeTeamDialogActivity> implements Injector<T> {
  /**
   * Each lookup is required, so an id missing from the layout fails here instead of leaving a null
   * field. The quoted description names the field, and the method where one is bound, for the
   * error message raised when a lookup or cast fails.
   */
  @Override public void inject(final Finder finder, final T target, Object source) {
    target.rg = (RadioGroup) finder.castView((View) finder.findRequiredView(source, R.id.make_team_rg, "field 'rg'"), R.id.make_team_rg, "field 'rg'");
    target.chargeRB = (RadioButton) finder.castView((View) finder.findRequiredView(source, R.id.make_team_charge_rb, "field 'chargeRB'"), R.id.make_team_charge_rb, "field 'chargeRB'");
    // One local is reused for each view that needs both a field and a listener, so the listener
    // goes on the same instance that was cast into the field.
    View view;
    view = (View) finder.findRequiredView(source, R.id.make_team_need_players_tv, "field 'playersET' and method 'click'");
    target.playersET = (TextView) finder.castView(view, R.id.make_team_need_players_tv, "field 'playersET'");
    // The debouncing listener lets a quick second tap be dropped instead of running click twice,
    // for example opening the player-count popup twice.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // Every bound view calls the same click(View), which tells the views apart by id.
          target.click(p0);
        }
      });
    target.playerLableTV = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.make_team_need_players_lable, "field 'playerLableTV'"), R.id.make_team_need_players_lable, "field 'playerLableTV'");
    view = (View) finder.findRequiredView(source, R.id.make_team_next_btn, "field 'nextBtn' and method 'click'");
    target.nextBtn = (Button) finder.castView(view, R.id.make_team_next_btn, "field 'nextBtn'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.make_team_over_btn, "field 'overBtn' and method 'click'");
    target.overBtn = (Button) finder.castView(view, R.id.make_team_over_btn, "field 'overBtn'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    // goldenET is where the per-player gold amount is typed. The activity parses it in a
    // TextWatcher, so this cast must stay EditText.
    target.goldenET = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.make_team_showgold_et, "field 'goldenET'"), R.id.make_team_showgold_et, "field 'goldenET'");
    target.goldLableTV = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.make_team_showgold_tv, "field 'goldLableTV'"), R.id.make_team_showgold_tv, "field 'goldLableTV'");
    target.demandET = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.view_make_team_demand_et, "field 'demandET'"), R.id.view_make_team_demand_et, "field 'demandET'");
    view = (View) finder.findRequiredView(source, R.id.view_make_team_over_time_tv, "field 'gameOverTV' and method 'click'");
    target.gameOverTV = (TextView) finder.castView(view, R.id.view_make_team_over_time_tv, "field 'gameOverTV'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    target.demandLable = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.view_make_team_demand_lable, "field 'demandLable'"), R.id.view_make_team_demand_lable, "field 'demandLable'");
    target.timeLable = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.view_make_team_time_lable, "field 'timeLable'"), R.id.view_make_team_time_lable, "field 'timeLable'");
    view = (View) finder.findRequiredView(source, R.id.view_make_team_time_tv, "field 'timeTV' and method 'click'");
    target.timeTV = (TextView) finder.castView(view, R.id.view_make_team_time_tv, "field 'timeTV'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    target.totalGoldTV = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.make_team_total_golden_tv, "field 'totalGoldTV'"), R.id.make_team_total_golden_tv, "field 'totalGoldTV'");
    target.gameLenTV = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.view_make_team_gamelen_lable, "field 'gameLenTV'"), R.id.view_make_team_gamelen_lable, "field 'gameLenTV'");
  }

  /**
   * Clears only the field references. Listeners set in inject stay attached to the views
   * themselves.
   */
  @Override public void reset(T target) {
    target.rg = null;
    target.chargeRB = null;
    target.playersET = null;
    target.playerLableTV = null;
    target.nextBtn = null;
    target.overBtn = null;
    target.goldenET = null;
    target.goldLableTV = null;
    target.demandET = null;
    target.gameOverTV = null;
    target.demandLable = null;
    target.timeLable = null;
    target.timeTV = null;
    target.totalGoldTV = null;
    target.gameLenTV = null;
  }
}
