package com.renlerio.lol.ui.xiu.xsnote;

import android.view.View;
import android.widget.AdapterView;

/**
 * Click handler for the note menu.
 */
final class XSNoteDetailFragment$3 implements
		android.widget.AdapterView.OnItemClickListener {
	final XSNoteDetailFragment fragment;

	XSNoteDetailFragment$3(XSNoteDetailFragment fragment) {
		this.fragment = fragment;
	}

	public final void onItemClick(AdapterView<?> adapterview, View view, int i,
			long id) {
		// The item id carries the menu's string resource id. The String round trip narrows the
		// long to an int.
		fragment.handleMenuAction("noteMenu",
				Integer.parseInt(String.valueOf(id)));
		fragment.dialog.dismiss();
	}
}
