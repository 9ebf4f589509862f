/*
 * Hosts one KindsItemFragmentOld under the tag "kionds" in base_framme, below a title bar with a
 * back button and the latest title. When a fragment with that tag already exists after recreation,
 * it is reused rather than added again.
 */
package com.renlerio.lol.ui.global;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;

public class KindsActivity extends BaseActivity {
    KindsItemFragmentOld itemFragment ;
    FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentLayout(R.layout.base_frame_layout, true);
        setTitleBarButtons("back", getString(R.string.latest), null);
        fragmentManager =  getSupportFragmentManager();
        itemFragment = (KindsItemFragmentOld) fragmentManager.findFragmentByTag("kionds");
        if (itemFragment == null) {
            itemFragment = new KindsItemFragmentOld();
            // commitAllowingStateLoss lets the add go through even after state has been saved, but
            // then the add may be missing from saved state.
            fragmentManager.beginTransaction().add(R.id.base_framme, itemFragment, "kionds").commitAllowingStateLoss();
        }
    }
}
