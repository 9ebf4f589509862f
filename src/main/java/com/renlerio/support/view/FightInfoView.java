package com.renlerio.support.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlerio.cr.R;

import org.json.JSONObject;

/**
 * The terms of a fight (a team task with a gold reward): reward, players wanted, time and demand,
 * with an apply button (R.id.view_fight_apply_btn, enabled while the fight is open, "statue" 0)
 * and a complaint button (R.id.view_fight_complaint_btn). Both taps go to listener with the fight.
 */
public class FightInfoView extends LinearLayout implements View.OnClickListener {

    public interface FightViewClickListener {
        void onFightViewClick(View view, JSONObject fight);
    }

    public FightViewClickListener listener;

    final TextView infoView;
    final Button applyButton;
    final Button complaintButton;
    JSONObject fight;

    public FightInfoView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        infoView = new TextView(context);
        infoView.setTextColor(Color.DKGRAY);
        addView(infoView);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(HORIZONTAL);
        applyButton = new Button(context);
        applyButton.setId(R.id.view_fight_apply_btn);
        applyButton.setText("报名");
        applyButton.setOnClickListener(this);
        buttons.addView(applyButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        complaintButton = new Button(context);
        complaintButton.setId(R.id.view_fight_complaint_btn);
        complaintButton.setText("申诉");
        complaintButton.setOnClickListener(this);
        buttons.addView(complaintButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(buttons);
    }

    /**
     * Shows a fight object: "golden", "players", "time", "demand" and "statue".
     */
    public void setData(JSONObject fight) {
        this.fight = fight;
        infoView.setText("赏金: " + fight.optInt("golden") + "金币\n"
                + "人数: " + fight.optInt("players") + "\n"
                + "时间: " + fight.optString("time") + "\n"
                + "要求: " + fight.optString("demand"));
        boolean open = fight.optInt("statue") == 0;
        applyButton.setEnabled(open);
        applyButton.setText(open ? "报名" : "已开始");
    }

    @Override
    public void onClick(View v) {
        if (listener != null && fight != null) {
            listener.onFightViewClick(v, fight);
        }
    }
}
