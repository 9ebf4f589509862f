package com.renlerio.lol.ui.find;

import com.renlerio.lol.bean.Commentary;
import com.renlerio.lol.request.CommentListCallback;

import java.util.List;

class FinCommentaryDetailFragment$1 extends CommentListCallback {
	final FinCommentaryDetailFragment fragment;

	FinCommentaryDetailFragment$1(FinCommentaryDetailFragment fragment, Commentary ent) {
        super(ent);
        this.fragment = fragment;
	}
	
	@Override
	public final void onResult(List<Commentary> result) {
		if(null != result){
			// A page of 1 or lower replaces the list, and later pages append. A null result leaves
			// the list and header unchanged.
			if (fragment.page <= 1) {
				fragment.adapter.setData(result);
			} else {
				fragment.adapter.addData(result);
			}

			// Redraws the header from the same Commentary handed to this callback's constructor.
			fragment.headerView.setCommentary(fragment.commentary);
		}
		
	}
}
