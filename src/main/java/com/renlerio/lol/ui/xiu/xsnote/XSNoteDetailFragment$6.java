package com.renlerio.lol.ui.xiu.xsnote;

import com.renlerio.lol.bean.NetResult;
import com.renlerio.lol.request.NetResultUICallback;

/**
 * Result of add friend. The server message is shown, or "error" when there is no result.
 */
final class XSNoteDetailFragment$6 extends NetResultUICallback {
	final XSNoteDetailFragment fragment;

	XSNoteDetailFragment$6(XSNoteDetailFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void onResult(NetResult netResult) {
		if (netResult != null) {
			fragment.showToast(netResult.msg);
		} else {
			fragment.showToast("error");
		}
	}
}
