/*
 * Screen for a cash withdrawal that collects an account and a withdrawal password. onStart copies
 * the current session id into sessionId, and the confirm-button handler cashClick then checks that
 * id and the two text fields in turn.
 */
package com.renlerio.lol.ui.player;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.manager.UserManager;
import com.renlerio.lol.ui.more.LoginMainActivity;

public class CashActivity extends BaseActivity {

	@OnClick({R.id.user_cash_besure_btn})
	public void cashClick(View view) {
		switch (view.getId()) {
		case R.id.user_cash_besure_btn:
			// An empty session id means no login, so the user is sent to the login screen before
			// any input is checked.
			if (TextUtils.isEmpty(sessionId)) {
				Intent intent = new Intent(this, LoginMainActivity.class);
				startActivity(intent);
				return;
			}
			// Prefixing an empty string turns the field text into a String. An empty field shakes
			// that field and stops, and the password is checked only after the account passes.
			account = "" + accountET.getText();
			if (TextUtils.isEmpty(account)) {
				Animation loadAnimation = AnimationUtils.loadAnimation(this,
						R.anim.shake);
				accountET.startAnimation(loadAnimation);
				return;
			}
			password = "" + passwordET.getText();
			if (TextUtils.isEmpty(password)) {
				Animation loadAnimation = AnimationUtils.loadAnimation(this,
						R.anim.shake);
				passwordET.startAnimation(loadAnimation);
				return;
			}
			break;

		default:
			break;
		}
	}

	@InjectView(R.id.user_cash_account_et)
	EditText accountET;
	@InjectView(R.id.user_cash_password_et)
	EditText passwordET;

	String account; // 账户
	String password;// 提现密码

	private UserManager userManager;
	private String sessionId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentLayout(R.layout.act_user_cash, false);
		setTitleBarButtons("back", getString(R.string.proposed_cash), null);

		ButterKnife.inject(this);
		userManager = UserManager.getInstance(getApplicationContext());

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onStart() {
		// Reading the session id on every start means a login done on the login screen is seen
		// when the user comes back.
		sessionId = userManager.getSid();
		super.onStart();
	}

}
