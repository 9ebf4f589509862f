/*
 * Shows the earn title and adds the fragment only on first creation. After recreation, the
 * fragment manager restores the one already in the frame instead of stacking another.
 */
package com.renlerio.lol.ui.player;

import android.os.Bundle;

import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.ui.more.AdWallsFragment;

/**
 * The earn screen: hosts AdWallsFragment (offer walls, chest progress, gold and the exchange
 * entry).
 */
public class EarnActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentLayout(R.layout.empty_relativelayout, false);
        setTitleBarButtons("back", getString(R.string.earn), null);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.empty_relativelayout, new AdWallsFragment(), "earn")
                    .commitAllowingStateLoss();
        }
    }
}
