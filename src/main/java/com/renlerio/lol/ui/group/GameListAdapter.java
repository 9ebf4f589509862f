/*
 * Binds a list of GameInfo to GameItemView rows and reports clicks and the approach of the list's
 * end. Each bound row is tagged with its position, so onClick can look up the game and send its id
 * and name to callBackListener. Binding near the end sets loading and asks loadMoreListener for
 * the next page, and the listener clears loading when that page is done.
 */
package com.renlerio.lol.ui.group;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lib.basic.listener.OnLoadMoreListener;
import com.renlerio.cr.R;
import com.renlerio.lol.bean.GameInfo;
import com.renlerio.lol.handler.GameHandler;
import com.renlerio.lol.ui.listener.CallBackListener;

import java.util.ArrayList;
import java.util.List;

public class GameListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    public List<GameInfo> games;
    GameHandler gameHandler = new GameHandler();
    Context context;
    public CallBackListener callBackListener;
    /**
     * The last size reported by getItemCount, which onBindViewHolder reads to find the end of the
     * list.
     */
    int itemCount = 0;
    /**
     * Blocks further load-more calls until the listener resets it.
     */
    boolean loading = false;
    OnLoadMoreListener loadMoreListener;
    /**
     * When set to R.id.search_game, the default click handling is skipped.
     */
    public int type;
    int padding;

    public GameListAdapter(Context context) {
        this.context = context;
        games = new ArrayList<GameInfo>();
        padding = context.getResources().getDimensionPixelSize(R.dimen.pitch2);
    }

    @Override
    public int getItemCount() {
        itemCount = games == null ? 0 : games.size();
        return itemCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        GameInfoVH vh = ((GameInfoVH) holder);
        GameHandler.bind(vh.gameView, games.get(index));
        vh.gameView.setTag(R.id.view_index, index);
        if (!loading) {
            // Fires on either of the last two rows when there are more than two. With 20 games,
            // binding index 18 or 19 asks for more; with 2 or fewer games nothing loads.
            if (itemCount > 2 && index > 1 && index >= (itemCount - 2) && loadMoreListener != null) {
                loading = true;
                loadMoreListener.onLoadMore();
            }
        }
    }

    @Override
    public void onClick(View v) {
        Bundle b = null;
        // The position tag comes from onBindViewHolder; without it the listener still gets the
        // call, but with a null bundle.
        Object tag = v.getTag(R.id.view_index);
        if (tag != null && tag instanceof Integer) {
            GameInfo gameInfo = games.get((Integer) tag);
            b = new Bundle();
            b.putString("gameid", "" + gameInfo.id);
            b.putString("gamename", gameInfo.fullname);
        }
        if (type != R.id.search_game) {
            GameHandler.handleClick(v, context);
        }
        if (callBackListener != null)
            callBackListener.onCallBack(v, b);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GameItemView gameItemView = new GameItemView(context);
        // Left padding is five pitch units and the other sides two.
        gameItemView.setPadding(5 * padding, 2 * padding, 2 * padding, 2 * padding);
        gameItemView.setBackgroundResource(R.drawable.selec_transparent_blue_bg);
        GameInfoVH vh = new GameInfoVH(gameItemView);
        gameItemView.setClickable(true);
        gameItemView.setOnClickListener(this);
        return vh;
    }

    public static class GameInfoVH extends RecyclerView.ViewHolder {
        public GameItemView gameView;

        public GameInfoVH(View v) {
            super(v);
            // GameItemView carries this id itself, so the lookup returns the row view.
            gameView = (GameItemView) v.findViewById(R.id.view_game_info_item);
        }
    }
}
