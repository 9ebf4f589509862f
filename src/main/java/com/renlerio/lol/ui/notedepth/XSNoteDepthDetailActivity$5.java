package com.renlerio.lol.ui.notedepth;

import com.renlerio.lol.bean.NetResult;
import com.renlerio.lol.request.NetResultUICallback;

/**
 * Friend request result; it only shows the server message, and shows nothing for a null result.
 */
class XSNoteDepthDetailActivity$5 extends NetResultUICallback {
	final XSNoteDepthDetailActivity activity;

	XSNoteDepthDetailActivity$5(XSNoteDepthDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onResult(NetResult netResult) {
		if (netResult != null) {
			activity.showToast(netResult.msg);
		}
	}
}
