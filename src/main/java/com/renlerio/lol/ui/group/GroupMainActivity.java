/*
 * Hosts one group screen chosen by the intent's "type". List types get a GroupListFragment whose
 * arguments hold the type plus every intent extra, search and sort types get a GroupSortFragment
 * with no arguments, and the created and joined types show nothing. A new intent is read again and
 * its fragment replaces the current one in the same container.
 */
package com.renlerio.lol.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;

public class GroupMainActivity extends BaseActivity {

    int type;
    String title;
    Bundle extras;

    private void readIntent(Intent intent) {
        // A missing type means the home list; title may be null.
        type = intent.getIntExtra("type", R.id.group_home);
        extras = intent.getExtras();
        title = intent.getStringExtra("title");
    }

    private void showFragment() {
        Fragment fragment = null;
        // Stays null for GroupSortFragment, so that fragment gets no arguments and no extras.
        Bundle bundle = null;
        switch (type) {
            case R.id.group_home:
                fragment = new GroupListFragment();
                bundle = new Bundle();
                bundle.putInt("type", type);
                break;
            case R.id.group_about_user: // 查看用户的群组
                fragment = new GroupListFragment();
                bundle = new Bundle();
                bundle.putInt("type", type);
                break;
            // No fragment is shown for these types, so the container stays empty.
            case R.id.group_created: // 我创建的群组， 暂不显示
            case R.id.group_joined: // 我关注的群组， 暂不显示
                break;
            case R.id.group_sort_content:
                fragment = new GroupListFragment();
                bundle = new Bundle();
                bundle.putInt("type", type);
                break;
            case R.id.group_search: // 搜索
            case R.id.group_sort:
                fragment = new GroupSortFragment();
                break;
            default:
                fragment = new GroupListFragment();
                bundle = new Bundle();
                // An unknown type is shown as the home list.
                bundle.putInt("type", R.id.group_home);
                break;
        }
        if (fragment != null) {
            if (bundle != null) {
                if (extras != null) {
                    // putAll runs after putInt, so the intent's own "type" extra replaces the
                    // value set above; in the default branch the fragment then gets the unknown
                    // type, and its loadData also treats that type as home.
                    bundle.putAll(extras);
                }
                fragment.setArguments(bundle);
            }
            FragmentManager fm = getSupportFragmentManager();
            // replace swaps the hosted fragment instead of stacking another, and
            // commitAllowingStateLoss still commits after the activity's state has been saved.
            fm.beginTransaction().replace(R.id.empty_relativelayout, fragment).commitAllowingStateLoss();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntent(getIntent());
        initContentLayout(R.layout.empty_relativelayout, true);
        // Only the sort screen changes the title; every other type keeps the title from the
        // intent.
        switch (type) {
            default:
            case R.id.group_home:
                break;
            case R.id.group_about_user: // 查看用户的群组
                break;
            case R.id.group_created: // 我创建的群组， 暂不显示
                break;
            case R.id.group_joined: // 我关注的群组， 暂不显示
                break;
            case R.id.group_sort_content:
                break;
            case R.id.search_group:
                break;
            case R.id.group_sort:
                title = getString(R.string.search_group);
                break;
        }
        setTitleBarButtons("back", title, null);
        showFragment();
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the fragment is swapped; the title bar is set in onCreate alone.
        readIntent(intent);
        showFragment();
    }

}
