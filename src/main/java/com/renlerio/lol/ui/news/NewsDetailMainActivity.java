/*
 * Hosts a NewsDetailMainFragment for the news_id from the launching intent and rebuilds it when a
 * new intent arrives. It turns the base layout's sliding off while the fragment reports a position
 * above zero, and passes activity results on to the hosted fragment.
 */
package com.renlerio.lol.ui.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.ui.listener.FragmentListener;

public class NewsDetailMainActivity extends BaseActivity implements
		FragmentListener {
	String newsId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentLayout(R.layout.empty_relativelayout, true);
		hideTitleBarView();
		readNewsId(getIntent());
		showDetailFragment();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent replaces the fragment, so the screen always shows the latest news_id.
		readNewsId(intent);
		showDetailFragment();
	}

	private void readNewsId(Intent intent) {
		if (intent != null) {
			newsId = intent.getStringExtra("news_id");
		}
	}

	private void showDetailFragment() {
		NewsDetailMainFragment f = new NewsDetailMainFragment();
		f.listener = this;
		Bundle args = new Bundle();
		args.putString("news_id", newsId);
		f.setArguments(args);
		// Tagged "news_detail" and committed allowing state loss, so a replace after state was
		// saved is still applied.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.empty_relativelayout, f, "news_detail")
				.commitAllowingStateLoss();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public final void onFragmentResult(int what, Bundle b) {
		switch (what) {
		case 700:
			final int p = b.getInt("position");
			final int c = b.getInt("count");
			// Sliding is enabled only at position zero; e.g. position 2 disables it.
			if (p > 0) {
				layout.setSlidingEnable(false);
			} else {
				layout.setSlidingEnable(true);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded to whatever fragment currently fills the container.
		final Fragment f = getSupportFragmentManager().findFragmentById(
				R.id.empty_relativelayout);
		if (f != null) {
			f.onActivityResult(requestCode, resultCode, data);
		}
	}
}
