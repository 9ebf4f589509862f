/*
 * Hosts one group's note list and puts a fresh GroupNoteListFragment in place each time an intent
 * arrives, whether at creation or when the running activity is reused through onNewIntent. The
 * current fragment is kept in a field so a title tap can be forwarded to it.
 */
package com.renlerio.lol.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;

/**
 * One group's notes: a GroupNoteListFragment with the intent's "group_id" and "group_name" under
 * the group's name. Tapping the title scrolls the list back to the top.
 */
public class GroupNoteListActivity extends BaseActivity {
    GroupNoteListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentLayout(R.layout.empty_relativelayout, true);
        layout.titleView.setOnClickListener(this);
        showFragment(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showFragment(intent);
    }

    private void showFragment(Intent intent) {
        setTitleBarButtons("back", intent.getStringExtra("group_name"), null);
        fragment = new GroupNoteListFragment();
        // All extras go to the fragment, so it sees group_id and group_name under the same keys.
        fragment.setArguments(intent.getExtras());
        // commitAllowingStateLoss lets the swap go through even when onNewIntent arrives after the
        // state was saved, where commit would throw.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.empty_relativelayout, fragment).commitAllowingStateLoss();
    }

    @Override
    protected void checkOtherClick(View v) {
        if (v == layout.titleView && fragment != null) {
            fragment.onCallBack(v, null);
        }
    }
}
