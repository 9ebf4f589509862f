/*
 * Hosts one registration fragment chosen by the "type" intent extra: 31, or no extra, gives phone
 * verification, and 32 gives email registration. A fragment result with either code ends the
 * activity with RESULT_OK. A new intent reads the type again and replaces the fragment.
 */
package com.renlerio.lol.ui.more;

import android.content.Intent;
import android.os.Bundle;

import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.base.BaseFragment;
import com.renlerio.lol.ui.listener.FragmentListener;

public class RegisterActivity extends BaseActivity implements FragmentListener {
	/**
	 * Stays 31 when the intent is null or lacks the extra.
	 */
	int requestType = 31;

	private void applyIntent(Intent intent) {
		if (intent != null)
			requestType = intent.getIntExtra("type",
					31);
	}

	private void showFragment() {
		BaseFragment fragment = null;
		if (requestType == 31) {
			PhoneVerifyFragment temp = new PhoneVerifyFragment();
			temp.resultListener = this;
			Bundle args = new Bundle();
			// Only the phone fragment receives the type in its arguments; the email fragment
			// reports through fragmentListener instead.
			args.putInt("type", 31);
			temp.setArguments(args);
			fragment = temp;
		} else if (requestType == 32) {
			EmailRegisterFragment temp = new EmailRegisterFragment();
			temp.fragmentListener = this;
			fragment = temp;
		}
		// Allowing state loss lets the swap commit even after state is saved, for example when
		// called from onNewIntent.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.empty_relativelayout, fragment, "register")
				.commitAllowingStateLoss();
	}

	@Override
	public final void onFragmentResult(int requestCode, Bundle bundle) {
		// Other codes are ignored and the activity stays open.
		if (requestCode == 32
				|| requestCode == 31) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentLayout(R.layout.empty_relativelayout, true);

		setTitleBarButtons("back",
				getString(R.string.register), null);

		applyIntent(getIntent());

		showFragment();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		applyIntent(intent);
		showFragment();
	}
}
