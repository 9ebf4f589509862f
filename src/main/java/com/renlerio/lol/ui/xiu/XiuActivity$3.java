/*
 * Applies a choice from the gender dialog. The first two options become genderFilter and the
 * button label; the third clears the filter and restores the button's default label. Any choice
 * then reloads the list.
 */
package com.renlerio.lol.ui.xiu;

import android.content.DialogInterface;

class XiuActivity$3 implements DialogInterface.OnClickListener {
	final XiuActivity activity;

	XiuActivity$3(XiuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if ((which == 0) || (which == 1)) {
			activity.genderFilter = activity.genderOptions[which];
			activity.btn_filter_zibao_gender
					.setText(activity.genderOptions[which]);
		} else if (which == 2) {
			activity.genderFilter = null;
			activity.btn_filter_zibao_gender.setText("性别");
		}
		activity.onRefresh(activity.ptrListView);
	}
}
