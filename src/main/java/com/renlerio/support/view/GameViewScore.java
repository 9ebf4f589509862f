/*
 * Builds a swipeable row in code: a SwipeLayout holds the delete check box underneath and an
 * opaque surface with icon, name and star score above it. setData binds a Game and sets the open
 * state from game.opened. A tap on the check box writes the checked state back into game.selected,
 * finds the game's index in adapter and forwards both to the listener. SwipeLayout opens by
 * translating the surface left by the width of its first child.
 */
package com.renlerio.support.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.cr.R;
import com.renlerio.lol.bean.Game;
import com.renlerio.lol.ui.listener.XSItemViewClickListener;

/**
 * A game row of the game timeline: icon, name and score. Opening swipeLayout slides the row left
 * and uncovers the delete check box (R.id.game_score_view_delete_cb), whose taps go to
 * itemViewClickListener with adapter, the game and its index in adapter.
 */
public class GameViewScore extends LinearLayout implements View.OnClickListener {

    /**
     * Searched only to find the tapped game's index; may be null, in which case the index passed
     * on is -1.
     */
    public Adapter adapter;
    public XSItemViewClickListener itemViewClickListener;
    public final SwipeLayout swipeLayout;

    final ImageView iconView;
    final TextView nameView;
    final RatingBar scoreBar;
    final CheckBox deleteBox;
    Game game;

    public GameViewScore(Context context) {
        super(context);
        int pitch = context.getResources().getDimensionPixelSize(R.dimen.pitch2);
        swipeLayout = new SwipeLayout(context);
        addView(swipeLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Must be the first child of swipeLayout: SwipeLayout.open measures getChildAt(0) to know
        // how far to slide.
        deleteBox = new CheckBox(context);
        deleteBox.setId(R.id.game_score_view_delete_cb);
        deleteBox.setOnClickListener(this);
        swipeLayout.addView(deleteBox, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));

        // Added second, so it draws over the check box; the white background hides the box until
        // the row opens.
        LinearLayout surface = new LinearLayout(context);
        surface.setOrientation(HORIZONTAL);
        surface.setGravity(Gravity.CENTER_VERTICAL);
        surface.setBackgroundColor(Color.WHITE);
        surface.setPadding(pitch * 4, pitch * 2, pitch * 4, pitch * 2);
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        surface.addView(iconView, new LayoutParams(pitch * 20, pitch * 20));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(pitch * 4, 0, 0, 0);
        nameView = new TextView(context);
        nameView.setTextColor(Color.BLACK);
        nameView.setTextSize(16);
        texts.addView(nameView);
        scoreBar = new RatingBar(context, null, android.R.attr.ratingBarStyleSmall);
        scoreBar.setNumStars(5);
        scoreBar.setStepSize(0.5f);
        scoreBar.setIsIndicator(true);
        texts.addView(scoreBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        surface.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        // open and close move this view, so it is set before setData can call either.
        swipeLayout.surface = surface;
        swipeLayout.addView(surface, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the game; the row is open (check box shown) when game.opened is 1.
     */
    public void setData(Game g) {
        game = g;
        nameView.setText(g.name);
        // fen is a score out of 10, shown on five stars.
        scoreBar.setRating(g.fen / 2f);
        ImageLoader.getInstance().displayImage(g.ico, iconView);
        // Check state and open state both come from the Game, so a recycled row shows the new
        // game's state, not the previous one's.
        deleteBox.setChecked(g.selected == 1);
        if (g.opened == 1) {
            swipeLayout.open(false);
        } else {
            swipeLayout.close();
        }
    }

    @Override
    public void onClick(View v) {
        if (game == null) {
            return;
        }
        // The box has already toggled itself before this click callback, so its state is the
        // user's new choice.
        game.selected = deleteBox.isChecked() ? 1 : 0;
        int index = -1;
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                // Compared by identity, so an equal but distinct Game object is not matched and
                // index stays -1.
                if (adapter.getItem(i) == game) {
                    index = i;
                    break;
                }
            }
        }
        if (itemViewClickListener != null) {
            itemViewClickListener.onItemViewClick(adapter, v, game, index);
        }
    }

    /**
     * Holds the row's surface over the actions behind it; open slides the surface left by the
     * width of the actions.
     */
    public static class SwipeLayout extends FrameLayout {
        View surface;

        SwipeLayout(Context context) {
            super(context);
        }

        public void open(final boolean animate) {
            // Before the first layout the action's width is 0 and the offset would be 0.
            if (getChildAt(0).getWidth() == 0) {
                // Not laid out yet: open once the action's width is known.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Retries only once the width is known; if it is still 0 after this posted
                        // pass, the row stays closed.
                        if (getChildAt(0).getWidth() > 0) {
                            open(animate);
                        }
                    }
                });
                return;
            }
            // For example, a 120 px check box and 8 px right padding give a translation of -128,
            // showing the whole box.
            int offset = -getChildAt(0).getWidth() - getPaddingRight();
            if (animate) {
                surface.animate().translationX(offset).setDuration(200).start();
            } else {
                surface.setTranslationX(offset);
            }
        }

        public void close() {
            // Cancelling first keeps an open animation still in progress from moving the surface
            // again after the reset.
            surface.animate().cancel();
            surface.setTranslationX(0);
        }
    }
}
