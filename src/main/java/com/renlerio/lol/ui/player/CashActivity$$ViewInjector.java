/*
 * Binds the cash screen's views into a CashActivity. inject looks up the account and password
 * EditText fields by resource id and puts a debounced click listener on the confirm button that
 * calls cashClick. reset clears the two field references.
 */
package com.renlerio.lol.ui.player;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;
import butterknife.internal.DebouncingOnClickListener;

import com.renlerio.cr.R;

@SuppressWarnings("deprecation")
public class CashActivity$$ViewInjector<T extends CashActivity> implements
		Injector<T> {
	/**
	 * findRequiredView fails with the given description when an id is missing, so the layout must
	 * contain all three ids.
	 */
	public void inject(final Finder finder, final T target, Object source) {
		target.accountET = (EditText) finder.castView(
				(View) finder.findRequiredView(source,
						R.id.user_cash_account_et, "field 'accountET'"),
				R.id.user_cash_account_et, "field 'accountET'");
		target.passwordET = (EditText) finder.castView(
				(View) finder.findRequiredView(source,
						R.id.user_cash_password_et, "field 'passwordET'"),
				R.id.user_cash_password_et, "field 'passwordET'");
		((View) finder.findRequiredView(source,
				R.id.user_cash_besure_btn, "method 'cashClick'"))
				.setOnClickListener(new DebouncingOnClickListener() {
					public void doClick(View view) {
						target.cashClick(view);
					}
				});
	}

	public void reset(T target) {
		target.accountET = null;
		target.passwordET = null;
	}
}
