package com.renlerio.lol.ui.find;

import com.lib.basic.http.XSUICallback;
import com.renlerio.lol.bean.NetRes;
import com.renlerio.lol.bean.NetResParser;

class FinCommentaryDetailFragment$2 extends XSUICallback<Object> {
	final FinCommentaryDetailFragment fragment;

	FinCommentaryDetailFragment$2(FinCommentaryDetailFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public final Object parseResponse(String response) {
		return new NetResParser().parseJson(response);
	}
	
	@Override
	public final void onResult(Object result) {
		// Any parsed NetRes message is toasted, whatever its outcome. Null or other results are
		// ignored.
		if(null != result && result instanceof NetRes){
			FinCommentaryDetailFragment.showToast(((NetRes)result).msg);
		}
	}
}
