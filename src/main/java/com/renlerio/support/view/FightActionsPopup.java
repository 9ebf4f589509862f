package com.renlerio.support.view;

import android.content.Context;

import com.renlerio.support.other.HorizontalPopup;

/**
 * The actions on a fight member: 0 remove from the team, 1 accept, 2 complain. The index goes to
 * popuClickListener (OnPopuClick).
 */
public class FightActionsPopup extends HorizontalPopup {

    public FightActionsPopup(Context context) {
        super(context, null);
        setItems(new String[]{"移出队伍", "确认入队", "投诉"});
    }
}
