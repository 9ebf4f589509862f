package com.renlerio.lol.ui.gameold;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renlerio.lol.base.LibBaseAdapter;
import com.renlerio.lol.bean.Game;
import com.renlerio.lol.ui.listener.XSItemViewClickListener;
import com.renlerio.support.view.GameViewScore;

import java.util.List;

/**
 * The user's played games as GameViewScore rows; a row stands open on its delete box while its
 * game is opened. showMode is the owner's mode, 1 while deleting; the rows' box taps go to
 * itemViewClickListener.
 */
public class GameHistoryAdapter extends LibBaseAdapter<Game> {
    public int showMode;
    public XSItemViewClickListener itemViewClickListener;

    public GameHistoryAdapter(Context context, List<Game> games) {
        super(context, games);
    }

    @Override
    protected View createView(View convertView, ViewGroup parent) {
        GameViewScore view = new GameViewScore(context);
        view.adapter = this;
        view.itemViewClickListener = itemViewClickListener;
        return view;
    }

    @Override
    protected void bindView(View view, Game game) {
        ((GameViewScore) view).setData(game);
    }
}
