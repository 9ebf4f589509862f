/*
 * Applies a choice from the offer-reward sort dialog: the index becomes sortIndex, which is later
 * sent as the sort parameter. It also labels the left filter button and reloads the list.
 */
package com.renlerio.lol.ui.xiu;

import android.content.DialogInterface;

class XiuActivity$5 implements DialogInterface.OnClickListener {
	final XiuActivity activity;

	XiuActivity$5(XiuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.sortIndex = which;
		activity.btn_filter_top_type.setText(activity.sortOptions[which]);
		activity.onRefresh(activity.ptrListView);
	}
}
