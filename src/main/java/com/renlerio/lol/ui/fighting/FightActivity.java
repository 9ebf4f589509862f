/*
 * Hosts the record screens in one activity: it reads an int "type" and the extras from the
 * launching intent, or from a later intent, and swaps a single fragment into the empty layout with
 * those extras as its arguments. The detail and my-heroes types get FightingInfoFragment with the
 * title bar hidden, and every other value gets FightingFragment.
 */
package com.renlerio.lol.ui.fighting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;

/**
 * 战绩页面容器
 */
public class FightActivity extends BaseActivity {

    int pageType = R.id.fighting_home;
    Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentLayout(R.layout.empty_relativelayout, true);
        setTitleBarButtons("back", getString(R.string.play), null);
        handleIntent(getIntent());
        showFragment();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
        showFragment();
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            // The value is -1 when the extra is missing, which falls to the default branch and
            // shows FightingFragment.
            pageType = intent.getIntExtra("type", -1);
            extras = intent.getExtras();
        }
    }

    private void showFragment() {
        Fragment fragment = null;
        switch (pageType) {
            case R.id.fighting_detail:
                case R.id.fighting_my_heros:
                fragment = new FightingInfoFragment();
                hideTitleBarView();
                break;
            case R.id.fighting_home:
            default:
                fragment = new FightingFragment();
                break;
        }
        if (extras != null) {
            fragment.setArguments(extras);
        }
        // replace drops whatever fragment an earlier intent put in, so after onNewIntent only the
        // newest page is shown.
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_relativelayout, fragment, null).commitAllowingStateLoss();
    }

}
