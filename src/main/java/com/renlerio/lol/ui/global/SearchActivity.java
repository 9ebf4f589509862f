/*
 * Hosts one search fragment chosen by an int extra: readIntent stores the type and the optional
 * argument bundle, and showFragment builds the matching fragment and puts it in the empty
 * container. onCreate and onNewIntent both run this pair, so a reused instance switches to the
 * newly requested search.
 */
package com.renlerio.lol.ui.global;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.ui.gameold.SearchGameFragment;
import com.renlerio.lol.ui.group.SearchGroupFragment;

public class SearchActivity extends BaseActivity {

    int type;
    Bundle arguments;
    Fragment fragment;

    private void readIntent(Intent intent){
        // The default of -1 when the extra is missing makes showFragment finish the activity.
        type = intent.getIntExtra("type",-1);
        arguments = intent.getBundleExtra("bundle");
    }

    private void showFragment(){
        if(type<0){
            finish();
            return;
        }
        // type is compared with resource ids. For any other value, fragment keeps its previous
        // value, so on a first launch nothing is shown.
        switch (type){
            case R.id.search_game:
                fragment = new SearchGameFragment();
                if(arguments!=null){
                    fragment.setArguments(arguments);
                }
                break;
            case R.id.search_group:
                fragment = new SearchGroupFragment();
                if(arguments!=null){
                    fragment.setArguments(arguments);
                }
                break;
        }
        if(fragment!=null){
            // commitAllowingStateLoss does not throw when the state has already been saved; the
            // change may then be lost on restore.
            getSupportFragmentManager().beginTransaction().replace(R.id.empty_relativelayout, fragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentLayout(R.layout.empty_relativelayout, true);
        hideTitleBarView();
        readIntent(getIntent());
        showFragment();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readIntent(intent);
        showFragment();
    }
}
