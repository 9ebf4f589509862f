/*
 * Builds an XSNoteListFragment from the intent's type, topic and title, and puts it in the empty
 * frame. onNewIntent repeats this, so a new intent sent to a running instance swaps the list in
 * place.
 */
package com.renlerio.lol.ui.note;

import android.content.Intent;
import android.os.Bundle;

import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.ui.xiu.xsnote.XSNoteListFragment;

/**
 * One list of notes picked by the "type" extra (R.id.topic: the notes of the "topic" extra),
 * titled by "title".
 */
public class NoteFragmentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentLayout(R.layout.empty_relativelayout, true);
        showList(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showList(intent);
    }

    /**
     * Replaces whatever list is already in the frame, so calls from onCreate and onNewIntent never
     * leave two lists. type defaults to R.id.topic when the extra is absent.
     */
    private void showList(Intent intent) {
        setTitleBarButtons("back", intent.getStringExtra("title"), null);
        XSNoteListFragment fragment = new XSNoteListFragment();
        Bundle args = new Bundle();
        args.putInt("type", intent.getIntExtra("type", R.id.topic));
        args.putString("topic", intent.getStringExtra("topic"));
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.empty_relativelayout, fragment, "note_list")
                .commitAllowingStateLoss();
    }
}
