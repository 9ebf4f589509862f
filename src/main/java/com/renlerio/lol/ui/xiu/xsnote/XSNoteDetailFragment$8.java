package com.renlerio.lol.ui.xiu.xsnote;

import com.renlerio.cr.R;
import com.renlerio.lol.bean.NetResult;
import com.renlerio.lol.request.NetResultUICallback;

/**
 * Result of deleting a comment. Like the gag result, it reloads only on status 1 with page 1.
 */
final class XSNoteDetailFragment$8 extends NetResultUICallback {
	final XSNoteDetailFragment fragment;

	XSNoteDetailFragment$8(XSNoteDetailFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void onResult(NetResult netResult) {
		if (netResult != null) {
			fragment.showToast(netResult.msg);
			if (netResult.statue == 1 && fragment.page == 1) {
				fragment.loadComments();
			}
		} else {
			fragment.showToast(fragment.getString(R.string.error_happen));
		}
	}
}
