/*
 * Reads a comment type, comment id and note id from the launching Intent and shows them in a
 * CommentaryDetailFragment that fills an empty relative layout. Both onCreate and onNewIntent read
 * the extras and then replace the fragment, so an intent delivered to a running instance swaps in
 * a fresh fragment for the new thread.
 */
package com.renlerio.lol.ui.global;

import android.content.Intent;
import android.os.Bundle;

import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;

public class CommentaryDetailActivity extends BaseActivity {
    String noteId;
    int commentaryType;
    String commentId;

    private void readIntentExtras(Intent intent) {
        // A missing "type" extra yields 0, which the fragment turns into 10.
        commentaryType = intent.getIntExtra("type", 0);
        commentId = intent.getStringExtra("comment_id");
        noteId = intent.getStringExtra("note_id");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentLayout(R.layout.empty_relativelayout, true);
        setTitleBarButtons("back", null, null);

        Intent intent = getIntent();
        readIntentExtras(intent);
        showCommentaryFragment();
    }

    /**
     * 初始化并显示评论详情界面
     */
    private void showCommentaryFragment() {
        CommentaryDetailFragment commentaryFragment = new CommentaryDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", commentaryType);
        // The extra arrives as "comment_id" but the fragment reads the argument "commentary_id".
        bundle.putString("commentary_id", commentId);
        bundle.putString("note_id", noteId);
        commentaryFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_relativelayout, commentaryFragment, "commentary").commitAllowingStateLoss();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        readIntentExtras(intent);
        showCommentaryFragment();
    }
}
