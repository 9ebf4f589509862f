package com.renlerio.lol.ui.xiu;

import android.os.Bundle;

import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.ui.player.UserListFragment;

/**
 * The users related to a note: with "type" 0, those who liked the note "noteid".
 */
public class UserAboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentLayout(R.layout.empty_relativelayout, true);
        setTitleBarButtons("back", "顶过的人", null);
        UserListFragment fragment = new UserListFragment();
        Bundle args = new Bundle();
        // The user list's type 2 lists the users who liked note "noteid".
        args.putInt("type", 2);
        args.putInt("noteid", getIntent().getIntExtra("noteid", 0));
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.empty_relativelayout, fragment, "note_users")
                .commitAllowingStateLoss();
    }
}
