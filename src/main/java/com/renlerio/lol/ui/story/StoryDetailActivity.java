/*
 * Full-screen host that shows StoryDetailVPFragment for the story and story chapter types, over a
 * background image loaded from assets. onCreate reads type, dataId and extras, hides the title
 * bar, and lets the layout draw under the status bar, which is made transparent from API 21. It
 * then loads the background through Glide at screen size and shows the fragment. onNewIntent swaps
 * the fragment only when the new intent names a positive type that differs from the current one,
 * or the same type with a different non-empty dataId.
 */
package com.renlerio.lol.ui.story;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.manager.AppManager;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class StoryDetailActivity extends BaseActivity {

    int type;
    FragmentManager fragmentManager;
    Bundle extras;
    String dataId;
    String storyCommentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        extras = intent.getExtras();
        // Defaults to -1, which matches no case in showFragment, so no fragment is shown.
        type = intent.getIntExtra("type", -1);
        dataId = intent.getStringExtra("dataId");
        storyCommentId = intent.getStringExtra("storyCommentId");

        initContentLayout(R.layout.empty_relativelayout, false);

        hideTitleBarView();

        // From API 19 these flags let content lay out behind the status bar; setStatusBarColor
        // exists only from API 21, hence the nested check.
        if (Build.VERSION.SDK_INT >= 19) {
            this.layout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }

        // Overriding to the screen size makes Glide decode the asset scaled to the screen's
        // dimensions instead of its full size.
        int width = AppManager.getInstance().screenWidth;
        int height = AppManager.getInstance().screenHeight;
        Glide.with(this)
                .load(Uri.parse("file:///android_asset/story_bg.png"))
                .asBitmap()
                .animate(R.anim.fade_in)
                .override(width, height)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (resource != null) {
                            // setBackground exists from API 16; older devices use
                            // setBackgroundDrawable.
                            if (Build.VERSION.SDK_INT >= 16)
                                layout.setBackground(new BitmapDrawable(getResources(), resource));
                            else
                                layout.setBackgroundDrawable(new BitmapDrawable(getResources(), resource));
                        }
                    }
                });

        // Must be assigned before showFragment, which uses it; onNewIntent also relies on it
        // having been set here.
        fragmentManager = getSupportFragmentManager();
        showFragment();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        final int newType = intent.getIntExtra("type", -1);
        final String newDataId = intent.getStringExtra("dataId");
        // Example: current type story with dataId "a". The same type with "a" or an empty id
        // returns and keeps the page; the same type with "b" replaces it; switching to
        // story_chapter always replaces.
        if (newType <= 0 || (newType == type && (TextUtils.isEmpty(newDataId) || newDataId.equals(dataId))))
            return;
        type = newType;
        dataId = newDataId;
        extras = intent.getExtras();
        showFragment();
    }

    private void showFragment() {
        Fragment fragment = null;
        switch (type) {
            case R.id.story:
            case R.id.story_chapter:
                fragment = new StoryDetailVPFragment();
                break;
        }
        // For an unrecognised type the existing fragment is left in place.
        if(fragment != null){
            fragment.setArguments(extras);
            fragmentManager.beginTransaction().replace(R.id.empty_relativelayout, fragment).commitAllowingStateLoss();
        }
    }
}
