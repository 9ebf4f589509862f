/*
 * Hosts a VideoListFragment whose arguments come from the launching intent and choose either a
 * keyword search or a category listing. onCreate and onNewIntent both parse the intent and then
 * replace the fragment, so a new intent rebuilds the list with fresh arguments.
 */
package com.renlerio.lol.ui.video;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;

public class VideosListActivity extends BaseActivity {

    String keyword;

    String title;
    String catId;
    int type = 0;

    private void parseIntent(Intent intent) {
        keyword = intent.getStringExtra("keyword");
        title = intent.getStringExtra("title");
        catId = intent.getStringExtra("catid");
        // A missing type reads as 0, which leaves the keyword-or-category choice below in effect.
        type = intent.getIntExtra("type", 0);
    }

    @Override
    protected final void performNavigation(int id) {
        switch (id) {
            case 0:
                startActivity(new Intent(this, VideoDownloadActivity.class));
                break;
            case 1:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseIntent(getIntent());
        initContentLayout(R.layout.empty_relativelayout, true);
        showVideoFragment();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        parseIntent(intent);
        showVideoFragment();
    }

    private void showVideoFragment() {
        setTitleBarButtons("back", title, getString(R.string.local_video));
        Fragment fragment = new VideoListFragment();
        Bundle args = new Bundle();
        // A non-empty keyword selects type 1 with the keyword; otherwise type 0 with the category
        // id is used. A positive type from the intent then overrides either choice: a keyword with
        // type 3 gives type 3 plus the keyword.
        if (!TextUtils.isEmpty(this.keyword)) {
            args.putInt("type", 1);
            args.putString("keyword", keyword);
        } else {
            args.putInt("type", 0);
            args.putString("video_type_id", catId);
        }
        if (this.type > 0) {
            args.putInt("type", type);
        }
        fragment.setArguments(args);
        // commitAllowingStateLoss lets the replace go through even after the activity state was
        // saved, at the cost of the change not being kept in that saved state.
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_relativelayout, fragment).commitAllowingStateLoss();
    }

}
