package com.renlerio.lol.ui.notedepth;

import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.inputmethod.InputMethodManager;

import com.renlerio.lol.bean.NetResult;
import com.renlerio.lol.request.NetResultUICallback;

/**
 * Handles the result of posting a fast review.
 */
class XSNoteDepthDetailActivity$3 extends NetResultUICallback {
	final XSNoteDepthDetailActivity activity;

	XSNoteDepthDetailActivity$3(XSNoteDepthDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onResult(NetResult netResult) {
		activity.dismissProgress();
		if (netResult != null) {
			// Only status 1 hides the keyboard, clears the reply target, refreshes and opens the
			// comments page, and resets the field. The server message is shown either way.
			if (netResult.statue == 1) {
				InputMethodManager imm = (InputMethodManager) activity.appManager
						.context.getSystemService("input_method");
				// The field's own window token: getCurrentFocus() is null when no view holds focus.
				IBinder iBinder = activity.fastReviewET.getWindowToken();
				imm.hideSoftInputFromWindow(iBinder, 0);
				activity.replyId = -1;
				Fragment fc = activity.fragmentManager
						.findFragmentByTag(activity.fragmentTagPrefix + "1");
				if (fc != null && fc instanceof NoteDepthCommentFargment) {
					((NoteDepthCommentFargment) fc).onRefresh(null);
				}
				activity.viewpager.setCurrentItem(1);
				activity.fastReviewET.setText("");
				activity.fastReviewET.setHint("吐槽两句");
				activity.fastReviewET.clearFocus();
			}
			activity.showToast(netResult.msg);
		} else {
			activity.showToast("出现错误，稍后再试");
		}
	}
}
