package com.renlerio.lol.ui.notedepth;

import com.renlerio.lol.bean.NetResult;
import com.renlerio.lol.manager.AppManager;
import com.renlerio.lol.request.NetResultUICallback;

import java.util.LinkedHashMap;

/**
 * Applies a vote response. dingState still holds the old vote here, so counts move from the old
 * side to the new one. For example, a shuang vote made from keng (-1) adds 1 to dingnum and takes
 * 1 from cainum.
 */
class XSNoteDepthDetailActivity$4 extends NetResultUICallback {
	final XSNoteDepthDetailActivity activity;
	final int vote;

	XSNoteDepthDetailActivity$4(XSNoteDepthDetailActivity activity, int vote) {
		super();
		this.activity = activity;
		this.vote = vote;
	}

	@Override
	public final void onResult(NetResult netResult) {
		if (netResult != null) {
			activity.showToast(netResult.msg);
			if (netResult.statue == 1) {
				if (vote == 1) {
					switch (activity.dingState) {
					case 0:
						activity.noteDetail.dingnum += vote;
						break;
					case 1:
						break;
					case -1:
						activity.noteDetail.dingnum += vote;
						activity.noteDetail.cainum -= 1;
						break;
					}
				} else {
					switch (activity.dingState) {
					case 0:
						activity.noteDetail.cainum += 1;
						break;
					case 1:
						activity.noteDetail.cainum += 1;
						activity.noteDetail.dingnum -= 1;
						break;
					}
				}
				activity.dingState = vote;
			}
			AppManager appManager = activity.appManager;
			int noteId = activity.noteId;
			int dingState = activity.dingState;
			// Remembered votes are keyed by note id, and once the map passes 100 entries it is
			// cleared before the put. The state is stored even when the vote failed, in which case
			// it is unchanged.
			if (appManager.voteStates == null) {
				appManager.voteStates = new LinkedHashMap<Integer, Integer>();
			} else if (appManager.voteStates.size() > 100) {
				appManager.voteStates.clear();
			}
			appManager.voteStates.put(noteId, dingState);
			activity.refreshVoteState();
		}
	}
}
