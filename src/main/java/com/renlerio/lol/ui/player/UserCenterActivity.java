/*
 * Shows a UserCenterFragment in a bare layout under a title bar with a back button; onCreate
 * routes its launch intent through onNewIntent, which adds the fragment once and hands later
 * intents to the superclass.
 */
package com.renlerio.lol.ui.player;

import android.content.Intent;
import android.os.Bundle;

import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;

/**
 * 用户中心页面
 */
public class UserCenterActivity extends BaseActivity {
    UserCenterFragment userCenterFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentLayout(R.layout.base_empty_layout, false);
        setTitleBarButtons("back", getString(R.string.my_xsnote), null);
        // The field is still null here, so this first pass through onNewIntent is what creates and
        // attaches the fragment.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (userCenterFragment == null) {
            userCenterFragment = new UserCenterFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.base_empty_frame, userCenterFragment)
                    .commitAllowingStateLoss();
        } else
            super.onNewIntent(intent);
    }

}
