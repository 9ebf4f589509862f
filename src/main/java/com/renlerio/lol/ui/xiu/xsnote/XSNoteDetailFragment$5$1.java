package com.renlerio.lol.ui.xiu.xsnote;

import android.os.CountDownTimer;

import com.renlerio.lol.manager.AppManager;

/**
 * One-shot 200 ms timer. The tick interval equals the duration, so onTick does nothing useful.
 */
final class XSNoteDetailFragment$5$1 extends CountDownTimer {
	final XSNoteDetailFragment$5 dismissListener;

	XSNoteDetailFragment$5$1(
			XSNoteDetailFragment$5 dismissListener) {
		super(200, 200L);
		this.dismissListener = dismissListener;
	}

	public final void onTick(long l) {
	}

	public final void onFinish() {
		// Moves focus to the input and shows the keyboard after the dismiss, ready for a reply.
		dismissListener.fragment.reviewEdit.requestFocus();
		AppManager.getInstance().setSoftInputVisibility(0,
				dismissListener.fragment.reviewEdit);
	}
}
