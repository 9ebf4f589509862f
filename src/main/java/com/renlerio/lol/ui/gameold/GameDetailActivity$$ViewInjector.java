/*
 * Fills the activity's annotated view fields from a ButterKnife Finder source and hooks the send
 * button and the post-note button to the activity's viewClick. inject looks up each id as a
 * required view and then casts it to the field's type. reset clears the same fields afterwards.
 * The quoted descriptions are used only to name the binding in ButterKnife's error when a view is
 * missing or has the wrong type.
 */
package com.renlerio.lol.ui.gameold;

import android.view.View;

import butterknife.ButterKnife;

import com.renlerio.cr.R;

public class GameDetailActivity$$ViewInjector<T extends GameDetailActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup here is required, so the source must already contain every id by the time
    // inject runs; the activity meets this by inflating all its layouts first.
    view = finder.findRequiredView(source, R.id.game_detail_pic_bg_iv, "field 'gamePicIV'");
    target.gamePicIV = finder.castView(view, R.id.game_detail_pic_bg_iv, "field 'gamePicIV'");
    view = finder.findRequiredView(source, R.id.game_detail_players_ll, "field 'playersLL'");
    target.playersLL = finder.castView(view, R.id.game_detail_players_ll, "field 'playersLL'");
    view = finder.findRequiredView(source, R.id.game_detail_gamecat_tv, "field 'gameCatTV'");
    target.gameCatTV = finder.castView(view, R.id.game_detail_gamecat_tv, "field 'gameCatTV'");
    view = finder.findRequiredView(source, R.id.game_detail_score_info_tv, "field 'scoreInfoTV'");
    target.scoreInfoTV = finder.castView(view, R.id.game_detail_score_info_tv, "field 'scoreInfoTV'");
    view = finder.findRequiredView(source, R.id.game_detail_score_stars_tv, "field 'scoreStarsTV'");
    target.scoreStarsTV = finder.castView(view, R.id.game_detail_score_stars_tv, "field 'scoreStarsTV'");
    view = finder.findRequiredView(source, R.id.game_detail_score_tv, "field 'scoreTV'");
    target.scoreTV = finder.castView(view, R.id.game_detail_score_tv, "field 'scoreTV'");
    view = finder.findRequiredView(source, R.id.base_title_bar_rl, "field 'titleRL'");
    target.titleRL = finder.castView(view, R.id.base_title_bar_rl, "field 'titleRL'");
    view = finder.findRequiredView(source, R.id.titleText, "field 'titleTV'");
    target.titleTV = finder.castView(view, R.id.titleText, "field 'titleTV'");
    view = finder.findRequiredView(source, R.id.view_fast_review_et, "field 'reviewET'");
    target.reviewET = finder.castView(view, R.id.view_fast_review_et, "field 'reviewET'");
    // This one view is both a field and a click target, so its description names both bindings.
    view = finder.findRequiredView(source, R.id.view_fast_review_send_iv, "field 'sendImagBtn' and method 'viewClick'");
    target.sendImagBtn = finder.castView(view, R.id.view_fast_review_send_iv, "field 'sendImagBtn'");
    // The debouncing listener drops a repeat click that comes before the previous one has been
    // handled, then forwards the view to viewClick, which switches on the id.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.viewClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.game_detail_header_add_imgbtn, "field 'addGameImgBtn'");
    target.addGameImgBtn = finder.castView(view, R.id.game_detail_header_add_imgbtn, "field 'addGameImgBtn'");
    view = finder.findRequiredView(source, R.id.game_detail_player_num_tv, "field 'playerNumTV'");
    target.playerNumTV = finder.castView(view, R.id.game_detail_player_num_tv, "field 'playerNumTV'");
    // The post-note button gets only a listener and is never stored in a field, so reset below has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.game_detail_header_postnote_imgbtn, "method 'viewClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.viewClick(p0);
        }
      });
  }

  /**
   * Only the field references are cleared; the click listeners set in inject stay on their views.
   */
  @Override public void reset(T target) {
    target.gamePicIV = null;
    target.playersLL = null;
    target.gameCatTV = null;
    target.scoreInfoTV = null;
    target.scoreStarsTV = null;
    target.scoreTV = null;
    target.titleRL = null;
    target.titleTV = null;
    target.reviewET = null;
    target.sendImagBtn = null;
    target.addGameImgBtn = null;
    target.playerNumTV = null;
  }
}
