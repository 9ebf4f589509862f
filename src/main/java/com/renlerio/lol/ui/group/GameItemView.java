/*
 * A row view for one game: it inflates the logo and name layout into itself and takes the
 * view_game_info_item id, which adapters and callback listeners check to recognise game rows.
 */
package com.renlerio.lol.ui.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renlerio.cr.R;

public class GameItemView extends RelativeLayout {
    public String gameId;
    public ImageView logoView;
    public CheckedTextView nameView;

    public GameItemView(Context context) {
        super(context);
        this.setId(R.id.view_game_info_item);
        // Inflated with the application context and attached directly to this layout.
        LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.view_game_item_sort_view, this);
        logoView = (ImageView) this.findViewById(R.id.game_item_sort_logo_iv);
        nameView = (CheckedTextView) findViewById(R.id.game_item_sort_name_tv);
    }
}
