/*
 * Shows RetrievePasswordFragment in an empty layout under a title bar with a back button and the
 * forgot-password title.
 */
package com.renlerio.lol.ui.more;

import android.os.Bundle;

import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;

public class RetrievePWActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentLayout(R.layout.empty_relativelayout, true);
        setTitleBarButtons("back", getString(R.string.forgot_password), null);
        RetrievePasswordFragment f = new RetrievePasswordFragment();
        // commitAllowingStateLoss lets the transaction run even after the activity's state has
        // been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_relativelayout, f).commitAllowingStateLoss();
    }
}
