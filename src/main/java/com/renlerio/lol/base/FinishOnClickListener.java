/*
 * Click listener that finishes the given BaseActivity when any view it is attached to is clicked.
 */
package com.renlerio.lol.base;

import android.view.View;

public class FinishOnClickListener implements View.OnClickListener {
	final BaseActivity activity;

	public FinishOnClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
    public void onClick(View view){
		activity.finish();
	}
}
