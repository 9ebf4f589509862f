/*
 * Shows either the signed-in user's own center or another user's space, chosen from the "uid"
 * extra. handleIntent works out the type (11 for your own, 10 for another user) and stores it in
 * the fragment arguments, then showContentFragment swaps in the matching fragment. onNewIntent
 * repeats both steps for a new intent. On API 21 and later, the status bar is made transparent and
 * the back button is pushed below it.
 */
package com.renlerio.lol.ui.player;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.lib.basic.utils.Utils;
import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.manager.UserManager;

public class UserSpaceActivity extends BaseActivity {
	int type;
	String uid;

	Bundle args;
	View backButton;

	Fragment content;

	private void handleIntent(Intent intent) {
		// The value read from this extra is replaced in every branch below.
		type = intent.getIntExtra("type", 11);
		uid = intent.getStringExtra("uid");
		args = intent.getExtras();
		if (args == null) {
			args = new Bundle();
		}
		if (TextUtils.isEmpty(uid)) {
			// No uid means the own center, and a login check also runs.
			type = 11;
			UserManager.getInstance(getApplicationContext()).checkLogin(this);
		} else {
			String userUid = UserManager.getInstance(getApplicationContext()).getUid();
			// Passing your own uid also lands on the own center, for example uid 42 while signed
			// in as 42.
			if (!TextUtils.isEmpty(userUid) && TextUtils.equals(userUid, uid)) {
				type = 11;
			} else {
				type = 10;
			}
		}
		args.putInt("type", type);

	}

	private void showContentFragment() {
		if (type == 10) {
			content = new UserSpaceFragment();
			content.setArguments(args);
		} else {
			// The own center gets no arguments.
			content = new UserCenterFragment();
		}
		// commitAllowingStateLoss lets the swap go through even after the state has been saved,
		// which can happen when it is called from onNewIntent.
		getSupportFragmentManager().beginTransaction().replace(R.id.activity_user_space_content_frame, content).commitAllowingStateLoss();
	}

	@Override
	protected final void checkOtherClick(View view) {
		switch (view.getId()) {
			case R.id.activity_user_space_back_ivbtn:
				finish();
				break;

			default:
				break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the layout is set, so type is known when the status bar is styled below.
		handleIntent(getIntent());
		initContentLayout(R.layout.activity_user_sapce, true);
		backButton = findViewById(R.id.activity_user_space_back_ivbtn);
		hideTitleBarView();

		backButton.setOnClickListener(this);
		showContentFragment();
		if (android.os.Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
			if (type == 11) {
				// Only the own center lets content draw under the status bar.
				layout.setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			}
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
			int topessHeight = Utils.getStatusBarHeight(getResources());
			// Moves the back button down by the status bar height so it sits below the transparent
			// bar.
			layoutParams.topMargin = topessHeight;
		}
		
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
		showContentFragment();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
