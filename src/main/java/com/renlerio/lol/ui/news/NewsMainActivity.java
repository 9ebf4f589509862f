/*
 * Hosts the news section: it sets up a titled page with a back button, replaces the title bar's
 * save button with a search button that reuses the same id, and places a NewsMainFragment in the
 * empty layout. A click on that button opens SearchResultActivity.
 */
package com.renlerio.lol.ui.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.ui.bll.SearchType;
import com.renlerio.lol.ui.more.SearchResultActivity;

public class NewsMainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initContentLayout(R.layout.empty_relativelayout, true);
        setTitleBarButtons("back", getString(R.string.news), null);
        View titleSave = findViewById(R.id.titleSave);
        RelativeLayout mMainLayout = (RelativeLayout) findViewById(R.id.base_title_bar_rl);
        ImageButton imageButton = new ImageButton(this);
        // Taking the removed view's id is what lets the R.id.titleSave case in checkOtherClick
        // match clicks on the new button, which uses this activity as its click listener.
        imageButton.setId(titleSave.getId());
        imageButton.setImageResource(R.drawable.action_search_white);
        imageButton.setBackgroundResource(R.drawable.selec_transparent_blue_bg);
        int h = getResources().getDimensionPixelSize(R.dimen.MinH);
        // The width is the MinH dimension, the height fills the title bar, and the button is
        // pinned to the right edge.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(h,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mMainLayout.removeView(titleSave);
        mMainLayout.addView(imageButton, layoutParams);
        imageButton.setOnClickListener(this);

        NewsMainFragment fragment = new NewsMainFragment();
        // commitAllowingStateLoss lets the transaction go through even after the activity's state
        // has been saved, at the cost of the change not surviving a restore.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.empty_relativelayout, fragment, "news_main")
                .commitAllowingStateLoss();
    }

    @Override
    protected final void checkOtherClick(View view) {
        super.checkOtherClick(view);
        switch (view.getId()) {
            case R.id.titleSave:
                Intent intent = new Intent(this, SearchResultActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("type", SearchType.News);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
