package com.renlerio.lol.ui.xiu.xsnote;

import android.content.DialogInterface;

/**
 * Dismiss listener for the menu dialog. It does nothing until some comment has been selected.
 */
final class XSNoteDetailFragment$5 implements
		DialogInterface.OnDismissListener {
	final XSNoteDetailFragment fragment;

	XSNoteDetailFragment$5(XSNoteDetailFragment fragment) {
		this.fragment = fragment;
	}

	public final void onDismiss(DialogInterface dialog) {
		if (fragment.selectedCommentary != null) {
			new XSNoteDetailFragment$5$1(this).start();
		}
	}
}
