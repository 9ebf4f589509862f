/*
 * Shows a user list in a single UserListFragment under a title bar whose title comes from the
 * intent. Every intent extra, including type and title, is passed to the fragment as its
 * arguments.
 */
package com.renlerio.lol.ui.global;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.ui.player.UserListFragment;

public class UserListActivity extends BaseActivity {
    int type;
    Bundle arguments;
    String title;

    private void readIntent(Intent intent){
        type = intent.getIntExtra("type",-1);
        // The whole extras bundle becomes the fragment's arguments.
        arguments = intent.getExtras();
        title = intent.getStringExtra("title");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read first, because setTitleBarButtons needs title.
        readIntent(getIntent());
        initContentLayout(R.layout.empty_relativelayout, true);
        setTitleBarButtons("back",title,null);
        // A missing or negative type leaves the container empty but keeps the activity open with
        // its title bar.
        if (type < 0) {
            return;
        }
        Fragment fragment;
        // Both branches build the same fragment type with the same arguments.
        switch (type) {
            case R.id.user_list_group_member:
                 fragment = new UserListFragment();
                fragment.setArguments(arguments);
                break;
            default:
                 fragment = new UserListFragment();
                fragment.setArguments(arguments);
                break;
        }

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.empty_relativelayout, fragment).commitAllowingStateLoss();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only refreshes the fields; the fragment and title set in onCreate stay as they are.
        readIntent(intent);
    }
}
