package com.renlerio.lol.ui.notedepth;

import android.view.ViewTreeObserver;

class XSNoteDepthDetailActivity$2 implements
		ViewTreeObserver.OnGlobalLayoutListener {
	final XSNoteDepthDetailActivity activity;

	XSNoteDepthDetailActivity$2(XSNoteDepthDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		// The listener is never removed, so layoutReady keeps later layouts from repeating this.
		// It measures the header once and puts its height into the content in place of
		// "【HeadPaddingTop】" before building the pager.
		if (!activity.layoutReady) {
			activity.headerHeight = activity.topRL.getHeight();
			activity.noteDetail.content = activity.noteDetail.content.replace(
					"【HeadPaddingTop】",
					String.valueOf(activity.headerHeight));
			activity.showPager();
			activity.layoutReady = true;
		}
	}
}
