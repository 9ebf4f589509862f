/*
 * Applies a choice from the ranking-kind dialog. One index picks both the request key from
 * listTypeKeys and the label from topTypeOptions, so those arrays must stay parallel. The list
 * then reloads.
 */
package com.renlerio.lol.ui.xiu;

import android.content.DialogInterface;

class XiuActivity$4 implements DialogInterface.OnClickListener {
	final XiuActivity activity;

	XiuActivity$4(XiuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.needsRefresh = activity.listTypeKeys[which];
		activity.btn_filter_top_type.setText(activity.topTypeOptions[which]);
		activity.onRefresh(activity.ptrListView);
	}
}
