package com.renlerio.lol.ui.xiu.xsnote;

import com.renlerio.cr.R;
import com.renlerio.lol.bean.NetResult;
import com.renlerio.lol.request.NetResultUICallback;

/**
 * Result of gagging a commenter. It shows the message and reloads comments only on status 1 while
 * page is 1.
 */
final class XSNoteDetailFragment$7 extends NetResultUICallback {
	final XSNoteDetailFragment fragment;

	XSNoteDetailFragment$7(XSNoteDetailFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void onResult(NetResult netResult) {
		if (netResult != null) {
			fragment.showToast(netResult.msg);
			// With page above 1, the reload would append rather than rebuild, so it is skipped.
			if (netResult.statue == 1 && fragment.page == 1) {
				fragment.loadComments();
			}
		} else {
			fragment.showToast(fragment.getString(R.string.error_happen));
		}
	}
}
