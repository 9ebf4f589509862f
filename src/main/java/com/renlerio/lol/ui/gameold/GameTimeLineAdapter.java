/*
 * Renders GameTimeLineActivity's flat row list, one view type per row type, and marks section
 * titles as pinned for PinnedSectionListView. getItemViewType returns each row's type, so the list
 * hands back only a recycled view of the same type. getView relies on that when it casts a reused
 * view. Each view is built once per type and rebound on every call. The constructors pass null as
 * the second argument to the base adapter, which leaves the base createView and bindView path
 * unused.
 */
package com.renlerio.lol.ui.gameold;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lib.support.sectionlv.PinnedSectionListView.PinnedSectionListAdapter;
import com.renlerio.cr.R;
import com.renlerio.lol.base.LibBaseAdapter;
import com.renlerio.lol.bean.Game;
import com.renlerio.lol.ui.listener.XSItemViewClickListener;
import com.renlerio.support.view.GameViewScore;

public class GameTimeLineAdapter extends LibBaseAdapter<Game> implements PinnedSectionListAdapter {

    /**
     * Returned by getViewTypeCount. The caller must set it above the largest row type; the
     * activity sets 4 for types 0 to 3. The default of 0 is not a valid count for a ListView.
     */
    public int viewTypeCount;

    protected GameTimeLineAdapter() {
        super(null, null);
    }

    public GameTimeLineAdapter(Context context) {
        super(context, null);
    }

    /**
     * getView is overridden in full, so these base hooks are never reached from this class.
     */
    @Override
    protected final View createView(View itemView, ViewGroup parent) {
        return null;
    }

    @Override
    protected final void bindView(View dataView, Game data) {
    }

    /**
     * Recycling is keyed on this value. A row type outside 0 to 3 falls through both switches and
     * can return a null view.
     */
    @Override
    public int getItemViewType(int position) {
        Game game = getItem(position);
        return game.type;
    }

    // view types: 0 score, 1 section title, 2 add button, 3 cert description
    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        // Reads items directly, so position counts adapter rows and excludes the list header.
        Game data = items.get(position);
        if (itemView == null) {
            switch (data.type) {
                // Score rows report their clicks to the context, which must therefore implement
                // XSItemViewClickListener.
                case 0:
                    itemView = new GameViewScore(context);
                    ((GameViewScore) itemView).adapter = this;
                    ((GameViewScore) itemView).itemViewClickListener = (XSItemViewClickListener) context;
                    break;
                case 1:
                    itemView = LayoutInflater.from(context).inflate(R.layout.textview_list_section, parent, false);
                    ((TextView) itemView).setTextColor(Color.BLACK);
                    break;
                // The tag holds the description text view, so rebinding avoids another
                // findViewById.
                case 3:
                    itemView = LayoutInflater.from(context).inflate(R.layout.view_game_timeline_certdes, parent, false);
                    itemView.setTag(itemView.findViewById(R.id.game_timeline_action_btn));
                    break;
                case 2:
                    itemView = LayoutInflater.from(context).inflate(R.layout.view_game_timeline_btn, parent, false);
                    // Blocking focus to the row's descendants keeps the focusable button from
                    // taking clicks meant for the row. Without it, onItemClick would not fire for
                    // add rows. The button is stored as the tag for rebinding.
                    Button btn = (Button) itemView.findViewById(R.id.game_timeline_action_btn);
                    ((ViewGroup) itemView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                    itemView.setTag(btn);
                    break;
            }
        }

        switch (data.type) {
            case 0:
                ((GameViewScore) itemView).setData(data);
                break;
            case 1:
                ((TextView) itemView).setText(String.valueOf(data.sectionTitle));
                break;
            // A Button is a TextView, so the tag set for type 3 can be cast here.
            case 3:
                ((TextView) itemView.getTag()).setText(data.gameCertDes);
                break;
            // btnType 0 labels the button for adding a game being played; any other value labels
            // it for adding a played game.
            case 2:
                Button actionBtn = (Button) itemView.getTag();
                if (data.btnType == 0) {
                    actionBtn.setText("添加正在玩的游戏");
                } else {
                    actionBtn.setText("添加玩过的游戏");
                }
                break;
        }
        return itemView;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    /**
     * Only section titles (type 1) stay pinned at the top while scrolling.
     */
    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 1;
    }

}
