/*
 * Hosts LoginMainFragment and finishes with RESULT_OK and extra "res" = 1 once a child fragment
 * reports a successful login or registration through FragmentListener.
 */
package com.renlerio.lol.ui.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.ui.listener.FragmentListener;

public class LoginMainActivity extends BaseActivity
	implements
	FragmentListener {

	/**
	 * Code 800 finishes at once; code 31 is ignored; any other code finishes only when data holds
	 * "result" == RESULT_OK. LoginFragment calls with RESULT_OK (-1) as the code and "result" set
	 * to RESULT_OK, so it takes the last branch and finishes.
	 */
	@Override
	public final void onFragmentResult(int requestCode, Bundle data) {
		if (requestCode == 800) {
			Intent retIntent = new Intent();
			retIntent.putExtra("res", 1);
			setResult(Activity.RESULT_OK, retIntent);
			finish();
		} else {
			if (requestCode != 31) {
				if (data != null) {
					int fr = data.getInt("result");
					if (fr == Activity.RESULT_OK) {
						Intent retIntent = new Intent();
						retIntent.putExtra("res", 1);
						setResult(Activity.RESULT_OK, retIntent);
						finish();
					}
				}
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentLayout(R.layout.empty_relativelayout, true);
		setTitleBarButtons("back", getString(R.string.login_register), null);

		LoginMainFragment fragment = new LoginMainFragment();
		// Set before the transaction so LoginMainFragment can hand the listener to its child
		// fragments in onActivityCreated.
		fragment.listener = this;
		getSupportFragmentManager().beginTransaction().replace(R.id
				.empty_relativelayout, fragment, "login_main").commitAllowingStateLoss();
	}

}
