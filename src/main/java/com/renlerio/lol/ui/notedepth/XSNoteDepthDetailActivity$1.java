package com.renlerio.lol.ui.notedepth;

import android.text.TextUtils;

import com.renlerio.cr.R;
import com.renlerio.lol.bean.NoteDepthDetail;
import com.renlerio.lol.bean.XSCert;
import com.renlerio.lol.request.NoteDepthDetailUICallback;

import java.util.ArrayList;

/**
 * Handles the note detail response by filling in the author header, the vote and review counts and
 * both titles, then showing the pager.
 */
class XSNoteDepthDetailActivity$1 extends NoteDepthDetailUICallback {
	final XSNoteDepthDetailActivity activity;

	XSNoteDepthDetailActivity$1(XSNoteDepthDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onResult(NoteDepthDetail t) {
		activity.dismissProgress();
		if (t != null) {
			activity.noteDetail = t;
			if (activity.noteDetail != null) {
				activity.noteDetail.gameName = activity.gameName;
				String ico = activity.noteDetail.ico;
				Object tag = activity.userIcoIV.getTag();
				String tempIco = null;
				if (tag != null && tag instanceof String) {
					tempIco = (String) tag;
				}
				// The avatar is loaded again only when the view's tag is empty or differs from the
				// new icon URL.
				if (TextUtils.isEmpty(tempIco)
						|| !TextUtils.equals(tempIco, ico)) {
					activity.imageLoader4
							.displayImage(ico, activity.userIcoIV);
				}
				if (activity.noteDetail.cert == null)
					activity.certsLL.removeAllViews();
				else {
					int certLength = activity.noteDetail.cert.size();
					ArrayList<String> certsList = new ArrayList<String>(
							certLength);
					for (XSCert cert : activity.noteDetail.cert) {
						certsList.add(cert.ico);
					}
					activity.certsLL.setPics(certsList);
				}

				// VIP authors get a red name.
				if (activity.noteDetail.isvip == 1)
					activity.userNameTV.setTextColor(0xFFFF0000);
				else
					activity.userNameTV.setTextColor(activity.getResources()
							.getColor(R.color.xiu_user_name));
				activity.userNameTV.setText(activity.noteDetail.username);

				activity.shuangBtn.setText(String
						.format("爽 %s", activity.noteDetail.dingnum));
				activity.kengBtn.setText(String.format("坑 %s",
						activity.noteDetail.cainum));
				activity.reviewBtn.setText(String
						.format("评 %s", activity.noteDetail.replynum));
				activity.layout.titleView.setText(activity.noteDetail.subject);
				activity.titleTV.setText(activity.noteDetail.subject);
				// The first result waits for the top bar's layout so its height is known. Later
				// results show the pager right away.
				if (!activity.layoutReady) {
					activity.topRL.getViewTreeObserver()
							.addOnGlobalLayoutListener(
									new XSNoteDepthDetailActivity$2(activity));
				} else {
					activity.showPager();
				}
			}
		} else {
			activity.showToast("出现错误！稍后再试");
		}
	}
}
