/*
 * Picks FindMainFragment or FindListFragment from the intent's type, uid and tag extras and shows
 * it in the content area; a new intent repeats the choice and replaces the fragment. It also
 * replaces the title bar's save view with an edit-icon ImageButton that keeps the same id. When
 * that button is clicked, checkOtherClick opens PostAppActivity if a session id exists, else the
 * login screen.
 */
package com.renlerio.lol.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.more.LoginMainActivity;

public class FindActivity extends BaseActivity {
	String type;
	String uid;
	String tag2;

	/**
	 * A missing intent or type falls back to "my". The extras are re-read on every call, so a new
	 * intent without uid sets uid to null.
	 */
	private void handleIntent(Intent intent){
		if (null != intent) {
			type = intent.getStringExtra("type");
			uid = intent.getStringExtra("uid");
			tag2 = intent.getStringExtra("tag");
		}
		if(null == type){
			type = "my";
		}
	}

	private void showFragment(){
		Fragment fragment;
		Bundle bundle;
		// For example, type "user" with uid "42" gives a FindListFragment with uid and type
		// "user"; an empty uid leaves that bundle empty. The default case passes only uid and no
		// type.
		switch (type){
			case "user":
				fragment = new FindListFragment();
				bundle = new Bundle();
				if (!TextUtils.isEmpty(uid)) {
					bundle.putString("uid",uid);
					bundle.putString("type","user");
				}
				break;
			case "tag":
				fragment = new FindListFragment();
				bundle = new Bundle();
				bundle.putString("type","tag");
				if (!TextUtils.isEmpty(tag2)){
					bundle.putString("tag",tag2);
				}
				break;
			case "my":
				fragment = new FindMainFragment();
				bundle = new Bundle();
				bundle.putString("type","my");
				break;
			default:
				fragment = new FindListFragment();
				bundle = new Bundle();
				if (!TextUtils.isEmpty(uid)) {
					bundle.putString("uid",uid);
				}
		}
		fragment.setArguments(bundle);
		// Replace is used rather than add, so onNewIntent swaps the fragment instead of stacking
		// another.
		this.getSupportFragmentManager().beginTransaction()
				.replace(R.id.empty_relativelayout,fragment)
				.commitAllowingStateLoss();
	}

	protected final void checkOtherClick(View view) {
		switch (view.getId()) {
			case R.id.titleSave: {
				UserManager userManager = UserManager.getInstance(getApplicationContext());
				String sid = userManager.getSid();
				if(TextUtils.isEmpty(sid)){
					Intent intent = new Intent(this,LoginMainActivity.class);
					this.startActivity(intent);
				}else {
					this.startActivity(new Intent(this,PostAppActivity.class));
				}
			}
			break;
			default:
		}
	}

	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentLayout(R.layout.empty_relativelayout, true);
		setTitleBarButtons("back", getString(R.string.find), null);
		// This dimension becomes the button's width; the -1 height below is MATCH_PARENT.
		int padding = getResources().getDimensionPixelSize(R.dimen.MinH);
		RelativeLayout rl = (RelativeLayout) this.findViewById(R.id.base_title_bar_rl);
		View btnSend = this.findViewById(R.id.titleSave);
		ImageButton btn = new ImageButton(this);
		// The new button takes the removed view's id, so the titleSave case in checkOtherClick
		// still matches it.
		btn.setId(btnSend.getId());
		rl.removeView(btnSend);
		btn.setBackgroundResource(R.drawable.selec_transparent_blue_circle);
		btn.setImageResource(R.drawable.ic_mode_edit_blue);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(padding, -1);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rl.addView(btn, lp);
		btn.setOnClickListener(this);
		handleIntent(this.getIntent());
		showFragment();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
		showFragment();
	}
}
