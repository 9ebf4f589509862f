package com.renlerio.lol.ui.xiu.xsnote;

import com.renlerio.lol.bean.NetResult;
import com.renlerio.lol.request.NetResultUICallback;

/**
 * Result of deleting the note. On status 1 it refetches the detail, which shows the server's
 * current state of the note.
 */
final class XSNoteDetailFragment$9 extends NetResultUICallback {
	final XSNoteDetailFragment fragment;

	XSNoteDetailFragment$9(XSNoteDetailFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void onResult(NetResult netResult) {
		if (netResult != null) {
			fragment.showToast(netResult.msg);
			if (netResult.statue == 1) {
				fragment.loadDetail();
			}
		} else {
			fragment.showToast("error");
		}
	}
}
