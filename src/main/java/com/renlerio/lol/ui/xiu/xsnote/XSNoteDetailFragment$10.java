package com.renlerio.lol.ui.xiu.xsnote;

import com.renlerio.cr.R;
import com.renlerio.lol.bean.NetResult;
import com.renlerio.lol.request.NetResultUICallback;

/**
 * Handles the result of sending a comment or reply. It holds the sent text so it can be restored
 * on failure.
 */
final class XSNoteDetailFragment$10 extends NetResultUICallback {
	final XSNoteDetailFragment fragment;

	final String sentText;
	XSNoteDetailFragment$10(XSNoteDetailFragment fragment, String s) {
		super();
		this.fragment = fragment;
		sentText = s;
	}

	@Override
	public final void onResult(NetResult netResult) {
		// Views may be gone after onDestroyView, so the result is dropped.
		if (!fragment.destroyed) {
			fragment.replyId = null;
			fragment.reviewEdit.setText("");
			fragment.sendView.setEnabled(true);
			if (netResult != null) {
				fragment.showToast("" + netResult.msg);
				// A status of 1 means the post succeeded and comments are reloaded. Any other
				// status, or no result at all, puts the text back for another try.
				if (netResult.statue == 1) {
					// The first page is reloaded, which shows the new comment.
					fragment.page = 1;
					fragment.loadComments();
					fragment.reviewEdit.setHint("");
				} else {
					fragment.reviewEdit.setText(sentText);
					fragment.reviewEdit
							.setHint(fragment.getString(R.string.sending)
									+ ":" + sentText);
				}
			} else {
				fragment.showToast(fragment.getString(R.string.error_try));
				fragment.reviewEdit.setText(sentText);
				fragment.reviewEdit.setHint("");
			}
		}
	}
}
