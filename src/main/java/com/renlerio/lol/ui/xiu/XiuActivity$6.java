/*
 * Applies a choice from the period dialog. The index picks the key from periodKeys, stored in
 * initialized and sent as the time parameter, and the label from periodOptions. The list then
 * reloads.
 */
package com.renlerio.lol.ui.xiu;

import android.content.DialogInterface;

class XiuActivity$6 implements DialogInterface.OnClickListener {
	final XiuActivity activity;

	XiuActivity$6(XiuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.initialized = activity.periodKeys[which];
		activity.btn_filter_top_period.setText(activity.periodOptions[which]);
		activity.onRefresh(activity.ptrListView);
	}
}
