package com.renlerio.lol.ui.xiu.xsnote;

import com.lib.basic.bean.ResData;
import com.renlerio.lol.bean.XSNote;
import com.renlerio.lol.request.XSNoteUiCallBack;

/**
 * Handles the note detail response. A success stores the note and rebuilds the list; a failure
 * shows the server message.
 */
final class XSNoteDetailFragment$1 extends XSNoteUiCallBack {
	final XSNoteDetailFragment fragment;

	XSNoteDetailFragment$1(XSNoteDetailFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void onResult(ResData<XSNote> resData) {
		if (resData != null) {
			if (resData.isSuccess()) {
				fragment.note = resData.data;
				fragment.refreshList();
			} else {
				fragment.showToast("" + resData.msg);
			}
		}
		// Runs even when resData is null, so the spinner always stops.
		fragment.refreshLayout.setRefreshing(false);
	}
}
