/*
 * Hosts the main find screen. onCreate swaps the title bar's save button for an edit-icon
 * ImageButton, then places a FindMainFragment of type "main" into the empty content layout.
 * Clicking that button or pressing navigation button 0 opens PostAppActivity, and navigation
 * button 1 finishes the activity.
 */
package com.renlerio.lol.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;

public class FindMainActivity extends BaseActivity {

	@Override
	protected final void checkOtherClick(View v) {
		super.checkOtherClick(v);
		switch (v.getId()) {
		case R.id.titleSave:
			startActivity(new Intent(this, PostAppActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected final void onNavigationButton(int id) {
		if (id == 1) {
			finish();
		} else if (id == 0) {
			startActivity(new Intent(this, PostAppActivity.class));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initContentLayout(R.layout.empty_relativelayout, true);
		setTitleBarButtons("back", null, null);

		int w = getResources().getDimensionPixelSize(R.dimen.MinH);
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.base_title_bar_rl);
		View oldSave = findViewById(R.id.titleSave);
		ImageButton save = new ImageButton(this);
		// The new button takes over the old view's id, read before the old view is removed, so
		// checkOtherClick still matches R.id.titleSave and routes its clicks.
		int id = oldSave.getId();
		save.setId(id);
		rl.removeView(oldSave);
		save.setBackgroundResource(R.drawable.selec_transparent_blue_circle);
		save.setImageResource(R.drawable.ic_mode_edit_blue);
		// The button is MinH pixels wide, fills the bar's height and is pinned to its right edge.
		LayoutParams paras = new LayoutParams(w, LayoutParams.MATCH_PARENT);
		paras.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rl.addView(save, paras);
		save.setOnClickListener(this);

		FindMainFragment fragment = new FindMainFragment();
		Bundle b = new Bundle();
		b.putString("type", "main");
		fragment.setArguments(b);
		FragmentManager fm = getSupportFragmentManager();
		fm.beginTransaction()
				.replace(R.id.empty_relativelayout, fragment).commitAllowingStateLoss();
	}
}
