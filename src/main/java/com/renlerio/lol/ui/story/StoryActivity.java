/*
 * Hosts either a story list or a chapter list fragment inside an empty relative layout, chosen by
 * the int "type" extra of the launching intent. onCreate and onNewIntent follow the same order:
 * read the intent, swap in the fragment, then set up the title bar, so a newly delivered intent
 * replaces the current screen. The plain story list and chapter list types also get a post button.
 * Tapping it opens PostActivity with the same extras, plus a post type and title derived from the
 * current type.
 */
package com.renlerio.lol.ui.story;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.ui.post.PostActivity;

public class StoryActivity extends BaseActivity {

    /**
     * Resource id of the screen to show; 0 when the extra is absent, which falls to the default
     * story list branch.
     */
    int type;
    /**
     * The whole extras bundle, reused as fragment arguments and forwarded to PostActivity.
     */
    Bundle extras;
    String title;
    String subtitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        // Must run before showFragment and setupToolbar, which both switch on type and use extras
        // and title set here.
        readIntent(intent);

        initContentLayout(R.layout.empty_relativelayout, true);
        showFragment();
        setupToolbar();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        readIntent(intent);

        showFragment();
        setupToolbar();
    }

    private void readIntent(Intent intent) {
        type = intent.getIntExtra("type", 0);
        title = intent.getStringExtra("title");

        extras = intent.getExtras();
    }

    private void showFragment() {
        Fragment fragment;
        // story_list_my shares the list fragment with story_list, but setupToolbar gives it no
        // post button.
        switch (type) {
            case R.id.story_list:
            case R.id.story_list_my:
                fragment = new StoryListFragment();
                break;
            case R.id.story_chapter_list:
                fragment = new ChapterListFragment();
                break;
            default:
                fragment = new StoryListFragment();
                break;
        }
        fragment.setArguments(extras);
        // commitAllowingStateLoss lets the swap go through even after instance state was saved,
        // for example when onNewIntent arrives.
        getSupportFragmentManager().beginTransaction().replace(R.id.empty_relativelayout, fragment).commitAllowingStateLoss();
    }

    private void setupToolbar() {
        // Only these two types add the post button; every other type, including story_list_my,
        // gets only the back button and title.
        switch (type) {
            case R.id.story_chapter_list:
                addPostButton();
                subtitle = getString(R.string.story_sequel);
                break;
            case R.id.story_list:
                addPostButton();
                subtitle = getString(R.string.story);
                break;
        }
        setTitleBarButtons("back", title, null);
    }

    private void addPostButton() {
        final ImageView imageView = new ImageView(this);
        imageView.setId(R.id.post_story);
        imageView.setOnClickListener(this);
        imageView.setImageResource(R.drawable.ic_post_note_white);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setBackgroundResource(R.drawable.selec_transparent_blue_bg);
        setTitleBarMenu(imageView);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected final void checkOtherClick(View view) {
        // Post target follows the screen: from a chapter list it is story_chapter with the sequel
        // title, otherwise post_story with the story title.
        int postType = R.id.post_story;
        String postTitle = getString(R.string.story);
        if (type == R.id.story_chapter_list) {
            postType = R.id.story_chapter;
            postTitle = getString(R.string.story_sequel);
        }
        // Only the post button id is handled here; clicks on other views do nothing in this
        // method.
        switch (view.getId()) {
            case R.id.post_story:
                final Intent intent = new Intent(this, PostActivity.class);
                intent.putExtras(extras);
                intent.putExtra("type", postType);
                intent.putExtra("title", postTitle);
                startActivity(intent);
        }
    }

}
