/*
 * Renders each Game as a GameItemView row showing name, player count, icon, an add button and a
 * ten-square rating bar. Views are recycled across rows, and the adapter remembers the last bound
 * game on each view, so an icon is not reloaded when the same game id is bound again. The context
 * must implement XSItemViewClickListener, because each new row reports clicks to it.
 */
package com.renlerio.lol.ui.gameold;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.ScaleXSpan;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.cr.R;
import com.renlerio.lol.base.LibBaseAdapter;
import com.renlerio.lol.bean.Game;
import com.renlerio.lol.ui.adapterview.GameItemView;
import com.renlerio.lol.ui.listener.XSItemViewClickListener;

public class GamesAdapter extends LibBaseAdapter<Game> {

    /**
     * The only constructor passes null context and items. Any context used by getView must come
     * from the base class.
     */
    protected GamesAdapter() {
        super(null, null);
    }

    /**
     * getView replaces the base create-and-bind path, so these hooks never run here.
     */
    @Override
    protected final View createView(View itemView, ViewGroup parent) {
        return null;
    }

    @Override
    protected final void bindView(View dataView, Game data) {
    }

    /**
     * The text reads "N playing", with N taken from downloadnum.
     */
    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        Game data = items.get(position);
        GameItemView dataView = null;
        // A new view gets the listener and this adapter once. A recycled view is assumed to be a
        // GameItemView.
        if (itemView == null) {
            dataView = new GameItemView(context);
            dataView.listener = ((XSItemViewClickListener) context);
            dataView.adapter = GamesAdapter.this;
        } else {
            dataView = (GameItemView) itemView;
        }

        // Records the game's current row index on the game itself, overwriting any earlier value.
        data.position = position;
        // Compares with the game this view showed before it was recycled. The icon is fetched
        // again only when the id changes.
        boolean sameData = dataView.game != null && dataView.game.id == data.id;
        dataView.game = data;
        //set Game's name
        dataView.nameTV.setText(dataView.game.gamename);

        //set game users
        dataView.usersTV.setText(String.format("%s人在玩", dataView.game.downloadnum));

        //set game icon
        if (TextUtils.isEmpty(dataView.game.ico)) {
            // An empty icon URL hides the image, and a later row with a URL shows it again.
            dataView.iconIV.setVisibility(View.GONE);
        } else {
            if (!sameData) {
                ImageLoader.getInstance().displayImage(dataView.game.ico, dataView.iconIV);
            }
            dataView.iconIV.setVisibility(View.VISIBLE);
        }

        //set button
        if (dataView.game.getStatue() == 1) {
            // Statue 1 marks a game as already added, so the button is disabled and grayed. Any
            // other statue leaves it enabled.
            dataView.addBtn.setText("已添加");
            dataView.addBtn.setEnabled(false);
            dataView.addBtn.setTextColor(dataView.getResources().getColor(R.color.news_text_readed));
        } else {
            dataView.addBtn.setText("添加");
            dataView.addBtn.setEnabled(true);
            dataView.addBtn.setTextColor(Color.WHITE);
        }

        //set game rating
        dataView.scoreTV.setText(dataView.game.fen + "分\n");
        // Filled squares count Math.round(fen), and empty squares fill the rest up to 10. For fen
        // 7.6, 8 are filled and 2 are empty. Any fen above 10 fills all ten, and a negative fen
        // fills none.
        SpannableStringBuilder score = new SpannableStringBuilder();
        for (int i = 0; i < 10; i++) {
            if (i < Math.round(dataView.game.fen)) {
                score.append("■");
            } else {
                score.append("□");
            }
        }
        int scoreLen = score.length();
        // Both spans cover the whole bar, shrinking its size to 0.8 and its width to 0.6. The
        // score text ends in a newline, so the bar sits on its own line.
        score.setSpan(new RelativeSizeSpan(0.8f), 0, scoreLen, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        score.setSpan(new ScaleXSpan(0.6f), 0, scoreLen, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        dataView.scoreTV.append(score);

        return dataView;
    }
}
