/*
 * Hosts a single note screen: onCreate sets up an empty container and the title bar, then showNote
 * puts a new XSNoteDetailFragment into it, carrying the intent's "noteId". When the running
 * activity receives a new intent, onNewIntent calls showNote again and replaces the fragment, so
 * the newer note is shown.
 */
package com.renlerio.lol.ui.xiu.xsnote;

import android.content.Intent;
import android.os.Bundle;

import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;

/**
 * Shows one note and its comments (XSNoteDetailFragment) for the "noteId" extra.
 */
public class XSNoteDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentLayout(R.layout.empty_relativelayout, true);
        setTitleBarButtons("back", getString(R.string.xxs), null);
        showNote(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showNote(intent);
    }

    private void showNote(Intent intent) {
        XSNoteDetailFragment fragment = new XSNoteDetailFragment();
        Bundle args = new Bundle();
        args.putString("noteId", intent.getStringExtra("noteId"));
        fragment.setArguments(args);
        // replace swaps out whatever fragment the container held. commitAllowingStateLoss lets the
        // commit go through even after the activity's state has been saved, where a plain commit
        // would throw.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.empty_relativelayout, fragment, "note_detail")
                .commitAllowingStateLoss();
    }
}
