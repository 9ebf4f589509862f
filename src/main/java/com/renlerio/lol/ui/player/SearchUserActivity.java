/*
 * Hosts a user search screen that swaps two fragments in one container: a search-condition form
 * and a result list. On creation it replaces the title bar's right-hand view with an image button
 * that reuses that view's id, so clicks still reach checkOtherClick, and then shows the form. When
 * the form reports code 600 through onFragmentResult, the list is refreshed or created and the
 * search button reappears. Pressing that button brings the form back and hides the button again.
 */
package com.renlerio.lol.ui.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.ui.listener.FragmentListener;
import com.renlerio.lol.ui.xiu.SearchCondiationFragment;

/**
 * 用户搜索界面
 */
public class SearchUserActivity extends BaseActivity implements FragmentListener {

    @Override
    protected final void checkOtherClick(View v) {
        // The title-bar search button carries R.id.titleSave, copied from the removed view in
        // onCreate, which is why this case matches it.
        switch (v.getId()) {
            case R.id.titleSave:// 头部右边的搜索按钮
                showSearchCondition();
                break;
            default:
                break;
        }
        super.checkOtherClick(v);
    }

    /**
     * Created lazily on first show and reused afterwards, so the form is the same instance each
     * time it comes back.
     */
    SearchCondiationFragment searchFragment;
    FragmentManager fragmentManager;
    ImageButton searchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentLayout(R.layout.empty_relativelayout, true);
        setTitleBarButtons("back", getString(R.string.search), null);
        fragmentManager = getSupportFragmentManager();
        View v = findViewById(R.id.titleSave);
        RelativeLayout r = (RelativeLayout) findViewById(R.id.base_title_bar_rl);
        searchButton = new ImageButton(this);
        // Copying the old id keeps click dispatch in checkOtherClick working after the original
        // view is removed.
        searchButton.setId(v.getId());
        searchButton.setImageResource(R.drawable.ic_search_white);
        searchButton.setBackgroundResource(R.drawable.selec_transparent_blue_bg);
        int pad = getResources().getDimensionPixelSize(R.dimen.MinH);
        // Width is the MinH dimension and height fills the title bar; aligning to the parent's
        // right edge puts the button where the removed view stood.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(pad, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        r.removeView(v);
        r.addView(searchButton, lp);
        searchButton.setOnClickListener(this);
        showSearchCondition();
    }

    private void showSearchCondition() {
        if (searchFragment == null) {
            searchFragment = new SearchCondiationFragment();
            searchFragment.fragmentListener = this;
        }
        // Replace rather than add keeps one fragment in the container; commitAllowingStateLoss
        // lets this run even after state was saved, at the cost of losing the transaction on
        // restore.
        fragmentManager.beginTransaction()
                .replace(R.id.empty_relativelayout, searchFragment, "search")
                .commitAllowingStateLoss();
        // Hidden while the form is on screen and shown again only after a 600 result.
        searchButton.setVisibility(View.GONE);
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    public final void onFragmentResult(int what, Bundle optional) {
        switch (what) {
            case 600: {
                // When a list is already in the container it is only refreshed, so the new
                // optional Bundle is not applied to it.
                Fragment old = fragmentManager.findFragmentById(R.id.empty_relativelayout);
                if (old != null && old instanceof UserListFragment) {
                    UserListFragment liveListFragment = (UserListFragment) old;
                    liveListFragment.refreshData();
                } else {
                    UserListFragment liveListFragment = new UserListFragment();
                    // Copies the form's Bundle so adding "type" leaves the caller's Bundle
                    // unchanged.
                    Bundle args = new Bundle(optional);
                    args.putInt("type", 3);
                    liveListFragment.setArguments(args);
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.replace(R.id.empty_relativelayout, liveListFragment, "user_search").commitAllowingStateLoss();
                }
                searchButton.setVisibility(View.VISIBLE);
            }
            break;
        }
    }

}
