package com.renlerio.lol.ui.group;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renlerio.cr.R;

public class GameListAdapter$GameInfoVH extends RecyclerView.ViewHolder {
    public GameItemView gameView;

    /**
     * The root is the GameItemView itself, and findViewById also matches the root's own id.
     */
    public GameListAdapter$GameInfoVH(View v) {
        super(v);
        gameView = (GameItemView) v.findViewById(R.id.view_game_info_item);
    }
}
