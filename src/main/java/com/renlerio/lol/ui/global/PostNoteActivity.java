/*
 * Shows a note-posting fragment chosen by the intent's "type" extra, which is a view id such as
 * R.id.post_group_note, and finishes when the type is missing or not positive. It forwards
 * activity results to the current fragment and, when no session id is stored, opens the login
 * screen after the fragment is shown. onNewIntent stores the new intent before rebuilding, so the
 * fragment gets the new extras.
 */
package com.renlerio.lol.ui.global;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.more.LoginMainActivity;
import com.renlerio.lol.ui.post.PostGroupNoteFragment;

/**
 * 发游戏帖子
 * */
public class PostNoteActivity extends BaseActivity {

	int type;
	Fragment fragment;

	private void handleIntent(Intent intent) {
		// The -1 default makes showFragment finish the activity when no type was passed.
		type = intent.getIntExtra("type", -1);
	}

	private void showFragment() {
		if (type <= 0) {
			finish();
		} else {
			// A positive type that matches no case leaves the fragment field unchanged.
			switch (type) {
			case R.id.post_group_note:
				fragment = new PostGroupNoteFragment();
				// getIntent() returns the latest intent here, including after onNewIntent,
				// because onNewIntent calls setIntent.
				Bundle extras = getIntent().getExtras();
				fragment.setArguments(extras);
				break;
			}
			if (fragment != null)
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.empty_relativelayout, fragment)
						.commitAllowingStateLoss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (fragment != null) {
			// Results arriving at this activity are passed on by hand so the posting fragment can
			// handle them.
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleIntent(getIntent());
		initContentLayout(R.layout.empty_relativelayout, true);
		hideTitleBarView();
		showFragment();
		// The login screen opens on top without finishing this activity, so the posting screen is
		// still there when the user returns.
		if (TextUtils.isEmpty(UserManager.getInstance(
				getApplicationContext()).getSid())) {
			Intent intent = new Intent(this, LoginMainActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleIntent(intent);
		showFragment();
	}
}
