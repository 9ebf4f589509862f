/*
 * Applies a choice from the reward-type dialog: the index becomes rewardTypeIndex, which is sent
 * as creditstype. It also labels the right filter button and reloads the list from page one.
 */
package com.renlerio.lol.ui.xiu;

import android.content.DialogInterface;

class XiuActivity$7 implements DialogInterface.OnClickListener {
	final XiuActivity activity;

	XiuActivity$7(XiuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.rewardTypeIndex = which;
		activity.btn_filter_top_period
				.setText(activity.rewardTypeOptions[which]);
		activity.onRefresh(activity.ptrListView);
	}
}
