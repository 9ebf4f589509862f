/*
 * Shows FindDetailFragment for the intent's note_id with the title bar hidden, and closes itself
 * when the id is missing or not positive.
 */
package com.renlerio.lol.ui.find;

import android.content.Intent;
import android.os.Bundle;

import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;

public class FindDetailActivity extends BaseActivity {
    private void handleIntent(Intent intent) {
        int id = intent.getIntExtra("note_id", 0);
        // getIntExtra defaults to 0, so a missing extra finishes the activity, even on onNewIntent
        // while a note is already showing.
        if (id <= 0) {
            finish();
        } else {
            FindDetailFragment fragment = new FindDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("note_id", id);
            fragment.setArguments(bundle);
            // Every valid intent replaces the fragment, even when it carries the id already shown.
            getSupportFragmentManager().beginTransaction().replace(R.id.empty_relativelayout, fragment)
                    .commitAllowingStateLoss();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentLayout(R.layout.empty_relativelayout, true);
        hideTitleBarView();
        handleIntent(getIntent());
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    protected void onStop() {
        super.onStop();
    }
}
