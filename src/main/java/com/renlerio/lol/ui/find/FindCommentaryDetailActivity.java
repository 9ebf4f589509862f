/*
 * Opens FinCommentaryDetailFragment for the comment_id and note_id in the intent. The fragment is
 * replaced only when a new, positive comment id arrives.
 */
package com.renlerio.lol.ui.find;

import android.content.Intent;
import android.os.Bundle;

import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;

public class FindCommentaryDetailActivity extends BaseActivity {
    int commentId;
    int noteId;

    private void handleIntent(Intent intent) {
        int id = intent.getIntExtra("comment_id", 0);
        noteId = intent.getIntExtra("note_id", 0);
        // A zero or missing id, or the id already shown, keeps the current fragment. For example,
        // comment 5 followed by 5 again from onNewIntent does nothing here, though noteId is still
        // overwritten.
        if (id > 0 && id != commentId) {
            commentId = id;
            FinCommentaryDetailFragment fragment = new FinCommentaryDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("comment_id", commentId);
            bundle.putInt("note_id", noteId);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.empty_relativelayout,
                            fragment, "commentary_detail").commitAllowingStateLoss();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentLayout(R.layout.empty_relativelayout, true);
        setTitleBarButtons("back", null, null);
        handleIntent(getIntent());
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }
}
