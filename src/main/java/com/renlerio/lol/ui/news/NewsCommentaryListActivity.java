/*
 * Hosts NewsCommentaryFragment full-screen for the "news_id" extra. onCreate and onNewIntent both
 * read the id and replace the fragment in the empty container, so a new intent shows the new
 * item's comments in a fresh fragment. onViewClick does nothing.
 */
package com.renlerio.lol.ui.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.ui.listener.OnViewListener;

public class NewsCommentaryListActivity extends BaseActivity implements
        OnViewListener {

    String newsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentLayout(R.layout.empty_relativelayout, true);
        setTitleBarButtons("back", null, null);
        Intent intent = getIntent();
        readNewsId(intent);
        showCommentaryFragment();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest intent rather than the one that
        // created the activity.
        setIntent(intent);
        readNewsId(intent);
        showCommentaryFragment();
    }

    private void readNewsId(Intent intent) {
        newsId = intent.getStringExtra("news_id");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Replacing under the tag "news_commentary" removes the previous fragment, and its onDestroy
     * saves any draft under the old news id.
     */
    private void showCommentaryFragment() {
        NewsCommentaryFragment commentaryMainFragment = new NewsCommentaryFragment();
        Bundle args = new Bundle();
        args.putString("news_id", newsId);
        commentaryMainFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.empty_relativelayout, commentaryMainFragment,
                        "news_commentary").commitAllowingStateLoss();
    }

    @Override
    public final void onViewClick(View view, int params, Bundle more) {
    }
}
