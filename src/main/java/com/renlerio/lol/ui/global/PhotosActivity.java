/*
 * Hosts a PhotosFragment on a black layout with the title bar hidden, passing the launching
 * intent's extras to the fragment as its arguments. A new intent replaces the shown fragment with
 * a fresh one built from the new extras.
 */
package com.renlerio.lol.ui.global;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;

public class PhotosActivity extends BaseActivity {

	int type;
	Bundle extras;
	
	private void handleIntent(Intent intent) {
		type = intent.getIntExtra("type", 0);
		extras = intent.getExtras();
	}
	private void showFragment() {
		Fragment photosFragment = new PhotosFragment();
		photosFragment.setArguments(extras);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// commitAllowingStateLoss lets the replace go through even after state has been saved, for
		// example when a new intent arrives while paused, at the cost of the change being lost if
		// the activity is restored.
		ft.replace(R.id.empty_relativelayout, photosFragment).commitAllowingStateLoss();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleIntent(getIntent());
		initContentLayout(R.layout.empty_relativelayout, true);
		layout.setBackgroundColor(Color.BLACK);
		setTitleBarButtons("back", null, null);
		hideTitleBarView();
		showFragment();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent is not called, so getIntent() still returns the first intent; handleIntent
		// reads the new one directly from the parameter.
		handleIntent(intent);
		showFragment();
	}

}
