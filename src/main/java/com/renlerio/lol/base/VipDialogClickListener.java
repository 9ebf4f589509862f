/*
 * Handles both buttons of the VIP dialog that LOLUtils builds, using the context and dialog stored
 * on that instance. The left button opens LoginMainActivity when UserManager has no user id and
 * VipListActivity otherwise; the right button opens MyWebActivity with url and title extras for
 * the privileges page. Each path dismisses the dialog after starting the activity.
 */
package com.renlerio.lol.base;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.renlerio.cr.R;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.more.LoginMainActivity;
import com.renlerio.lol.ui.more.MyWebActivity;
import com.renlerio.lol.ui.player.VipListActivity;

class VipDialogClickListener implements View.OnClickListener {
    final LOLUtils utils;

    VipDialogClickListener(LOLUtils utils) {
        this.utils = utils;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        // Only views with these two ids act; any other view given this listener does nothing.
        switch (view.getId()) {
            case R.id.dialog_vip_btn_left: {
                if (TextUtils.isEmpty(UserManager
                        .getInstance(utils.context).getUid()))
                    intent.setClass(utils.context, LoginMainActivity.class);
                else
                    intent.setClass(utils.context, VipListActivity.class);
                utils.context.startActivity(intent);
                if (utils.dialog.isShowing())
                    utils.dialog.dismiss();
                break;
            }
            case R.id.dialog_vip_btn_right: {
                intent.setClass(utils.context, MyWebActivity.class);
                intent.putExtra("url",
                        "http://www.appvendor.example/static/html/vip/privileges.html");
                intent.putExtra("title", "会员特权");
                utils.context.startActivity(intent);
                if (utils.dialog.isShowing())
                    utils.dialog.dismiss();
                break;
            }
            default:
                break;
        }
    }
}
