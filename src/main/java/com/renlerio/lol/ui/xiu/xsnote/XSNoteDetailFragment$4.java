package com.renlerio.lol.ui.xiu.xsnote;

import android.view.View;
import android.widget.AdapterView;

/**
 * Click handler for the comment menu. It passes "commentMenu" so actions target the selected
 * comment's user.
 */
final class XSNoteDetailFragment$4 implements
		android.widget.AdapterView.OnItemClickListener {
	final XSNoteDetailFragment fragment;

	XSNoteDetailFragment$4(XSNoteDetailFragment fragment) {
		this.fragment = fragment;
	}

	public final void onItemClick(AdapterView<?> adapterview, View view, int i,
			long id) {
		fragment.handleMenuAction("commentMenu",
				Integer.parseInt(String.valueOf(id)));
		fragment.dialog.dismiss();
	}
}
