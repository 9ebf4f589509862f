/*
 * A list row built in code that shows a game and forwards taps on its add button. The owner sets
 * the public listener, adapter and game fields after construction. onClick reads them at tap time
 * and passes game.position along, so a row reused for another game reports the game it holds now.
 * Taps before listener and game are set do nothing.
 */
package com.renlerio.lol.ui.adapterview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlerio.cr.R;
import com.renlerio.lol.bean.Game;
import com.renlerio.lol.ui.listener.XSItemViewClickListener;

/**
 * A game row: icon, name, player count, score and an add button. A tap on the add button goes to
 * listener with adapter, the game and its position.
 */
public class GameItemView extends LinearLayout implements View.OnClickListener {
    public XSItemViewClickListener listener;
    public Adapter adapter;
    public Game game;
    public final ImageView iconIV;
    public final TextView nameTV;
    public final TextView usersTV;
    public final TextView scoreTV;
    public final Button addBtn;

    public GameItemView(Context context) {
        super(context);
        // All sizes derive from pitch2: with pitch 3 px the row is padded 12 px at the sides and 6
        // px top and bottom, and the icon is 60 px square.
        int pitch = context.getResources().getDimensionPixelSize(R.dimen.pitch2);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(pitch * 4, pitch * 2, pitch * 4, pitch * 2);

        iconIV = new ImageView(context);
        iconIV.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(iconIV, new LayoutParams(pitch * 20, pitch * 20));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(pitch * 4, 0, pitch * 2, 0);
        nameTV = new TextView(context);
        nameTV.setTextColor(Color.BLACK);
        nameTV.setTextSize(16);
        texts.addView(nameTV);
        usersTV = new TextView(context);
        usersTV.setTextColor(Color.GRAY);
        usersTV.setTextSize(12);
        texts.addView(usersTV);
        // Zero width with weight 1 lets the text column take whatever width the score and button
        // leave, which pushes those two to the right edge.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        scoreTV = new TextView(context);
        scoreTV.setTextColor(Color.DKGRAY);
        scoreTV.setGravity(Gravity.CENTER);
        addView(scoreTV);

        addBtn = new Button(context);
        addBtn.setBackgroundResource(R.drawable.selec_btn_default_holo_light);
        // The row handles the click itself so it can attach its current game and adapter.
        addBtn.setOnClickListener(this);
        addView(addBtn);
    }

    @Override
    public void onClick(View v) {
        if (listener != null && game != null) {
            listener.onItemViewClick(adapter, v, game, game.position);
        }
    }
}
