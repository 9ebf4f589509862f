/*
 * Shows the game data station full screen by putting a GameStationFragment into an empty layout
 * with the activity's title bar hidden.
 */
package com.renlerio.lol.ui.szs;

import android.os.Bundle;

import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.ui.more.GameStationFragment;

/**
 * The offline game data station: hosts GameStationFragment, which brings its own title bar.
 */
public class SZSMainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentLayout(R.layout.empty_relativelayout, false);
        hideTitleBarView();
        // After recreation the fragment manager restores the existing fragment, so one is added
        // only on a fresh start to avoid stacking a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.empty_relativelayout, new GameStationFragment(), "station")
                    .commitAllowingStateLoss();
        }
    }
}
