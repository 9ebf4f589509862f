/*
 * Hosts a single NoteDepthListFragment picked by the intent's "type" extra: 1002, 1003 and 1004
 * map to list types 103, 104 and 105, and any other value shows no fragment. onCreate reads the
 * intent before building the title bar, whose save view is swapped for an edit button opening
 * PostNoteDepthActivity. onNewIntent rebuilds the fragment only when both the old and new types
 * are non-negative and differ; otherwise it hands the intent to the superclass.
 */
package com.renlerio.lol.ui.notedepth;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;

public class DepthFragmentActivity extends BaseActivity {
    /**
     * -1 means no type has been read; onNewIntent treats any negative type as unset.
     */
    int type = -1;
    String title;

    /**
     * A null intent leaves type and title as they were.
     */
    private void loadIntent(Intent intent) {
        if (intent != null) {
            type = intent.getIntExtra("type", -1);
            title = intent.getStringExtra("title");
        }
    }

    private void showFragment() {
        Fragment fragment = null;
        switch (type) {
            case 1002:
                fragment = new NoteDepthListFragment();
                Bundle arguments = new Bundle();
                arguments.putInt("type", 103);
                fragment.setArguments(arguments);
                break;
            case 1003:
                fragment = new NoteDepthListFragment();
                arguments = new Bundle();
                arguments.putInt("type", 104);
                fragment.setArguments(arguments);
                break;
            case 1004:
                fragment = new NoteDepthListFragment();
                arguments = new Bundle();
                arguments.putInt("type", 105);
                fragment.setArguments(arguments);
                break;
        }
        if (fragment != null) {
            // replace under the tag "depth" swaps out whatever fragment is shown, and
            // commitAllowingStateLoss lets this run from onNewIntent even after state has been
            // saved.
            getSupportFragmentManager().beginTransaction().replace(R.id.relativelayout, fragment, "depth").commitAllowingStateLoss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must be read first so that setTitleBarButtons gets the title.
        loadIntent(getIntent());
        initContentLayout(R.layout.view_relativelayout, true);

        setTitleBarButtons("back", title, null);

        int btnWH = getResources().getDimensionPixelSize(R.dimen.MinH);

        // replace the title bar's save view with an edit image button
        RelativeLayout titleRL = (RelativeLayout) findViewById(R.id.base_title_bar_rl);
        View titleBulb = findViewById(R.id.titleSave);


        ImageButton imageButton = new ImageButton(this);
        imageButton.setId(titleBulb.getId());
        titleRL.removeView(titleBulb);

        imageButton.setBackgroundResource(R.drawable.selec_transparent_blue_circle);
        imageButton.setImageResource(android.R.drawable.ic_menu_edit);
        RelativeLayout.LayoutParams imgRelp = new RelativeLayout.LayoutParams(btnWH, -1);
        imgRelp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        titleRL.addView(imageButton, imgRelp);
        imageButton.setOnClickListener(this);

        showFragment();
    }

    @Override
    protected final void checkOtherClick(View v) {
        switch (v.getId()) {
            case R.id.titleSave:
                Intent intent = new Intent(this, PostNoteDepthActivity.class);
                intent.putExtra("title", "深度");
                intent.putExtra("currentGame", "Lol");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        int newType = intent.getIntExtra("type", -1);
        // Example: shown with 1002, a new intent with 1003 replaces the fragment; a repeat of 1002
        // or a missing extra (-1) goes to super instead.
        if (newType >= 0 && newType != type && type >= 0) {
            loadIntent(intent);
            showFragment();
        } else {
            super.onNewIntent(intent);
        }
    }

}
