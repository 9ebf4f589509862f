/*
 * Hosts a NewsDetailFragment for one news item. The "id" and "type" intent extras are copied into
 * the fragment's arguments as "news_id" and "type". The fragment is placed in the container under
 * a tag equal to the type's enum name. A fragment with that tag is looked up first, and a new one
 * is created only when none is found.
 */
package com.renlerio.lol.ui.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.renlerio.cr.R;
import com.renlerio.lol.appenum.AppEnum;
import com.renlerio.lol.base.BaseActivity;

/**
 * 资讯详情页面(内置web view)
 *
 */
public class WebViewActiivity extends BaseActivity {

    AppEnum.WebViewType viewType;
    String newsId;

    android.support.v4.app.FragmentManager fragmentManager;
    android.support.v4.app.FragmentTransaction transaction;
    Fragment fragment;
    Bundle args;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate. viewType must be non-null, because its name() is
        // used as the fragment tag.
        Intent intent = this.getIntent();
        newsId = intent.getStringExtra("id");
        viewType = (AppEnum.WebViewType) intent
                .getSerializableExtra("type");
        args = new Bundle();
        args.putSerializable("type", viewType);
        args.putString("news_id", newsId);

        super.onCreate(savedInstanceState);
        initContentLayout(R.layout.act_webview, true);
        setTitleBarButtons("back", "", null);

        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        fragment = fragmentManager.findFragmentByTag(viewType.name());
        if (fragment == null) {
            fragment = new NewsDetailFragment();
        }
        fragment.setArguments(args);
        transaction.replace(R.id.webview_base_framme, fragment,
                viewType.name());
        // Commits even if the activity state has already been saved, at the risk of this change
        // being lost when the state is restored.
        transaction.commitAllowingStateLoss();
    }
}
