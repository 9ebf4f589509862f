package com.renlerio.lol.ui.xiu;

import android.text.TextUtils;

import com.renlerio.lol.bean.FightMember;
import com.renlerio.lol.ui.async.FightMemberUICallback;

import java.util.ArrayList;

/**
 * Receives one page of the sign-up list for FightMembersActivity.
 */
class FightMembersActivity$1 extends FightMemberUICallback {
    final FightMembersActivity activity;

    FightMembersActivity$1(final FightMembersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(ArrayList<FightMember> data) {
        activity.pullToRefreshList.onRefreshComplete();
        activity.dismissProgress();
        // A null result only ends the refresh indicator and the progress dialog.
        if (data != null) {
            FightMember firstM = data.isEmpty() ? null : data.get(0);
            // A first entry with an empty username is the fight record, not a member. Its uid and
            // id are kept, and it is removed before display.
            if (firstM != null && TextUtils.isEmpty(firstM.username)) {
                activity.ownerUid = firstM.uid;
                activity.fighterId = firstM.id;
                data.remove(0);
            }
            // Page 1 replaces the list; later pages append to it.
            if (activity.page == 1) {
                activity.memberAdapter.setData(data);
            } else {
                activity.memberAdapter.addData(data);
            }
        } else if (activity.page > 1) {
            activity.page--;
        }
    }
}
