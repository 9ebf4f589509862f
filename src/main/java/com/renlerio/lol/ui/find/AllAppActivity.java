/*
 * Hosts an AllAppFragment inside an empty relative layout, with the title bar hidden.
 */
package com.renlerio.lol.ui.find;

import android.os.Bundle;

import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;

public class AllAppActivity extends BaseActivity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentLayout(R.layout.empty_relativelayout, true);
        hideTitleBarView();
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the one tagged "apps", so adding again would stack a second copy.
        if (savedInstanceState == null) {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.empty_relativelayout, new AllAppFragment(), "apps")
.commitAllowingStateLoss();
        }
    }
}
