package com.renlerio.lol.ui.xiu.xsnote;

import android.text.TextUtils;

import com.google.gson.stream.JsonReader;
import com.lib.basic.http.XSUICallback;
import com.renlerio.lol.bean.Commentary;
import com.renlerio.lol.bean.NetResponse;
import com.renlerio.lol.handler.CommentaryDataHandler;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

/**
 * Parses a comment page and either rebuilds the list (page 1) or appends to it (later pages).
 */
final class XSNoteDetailFragment$2 extends XSUICallback {
	final XSNoteDetailFragment fragment;

	XSNoteDetailFragment$2(XSNoteDetailFragment fragment) {
		super();
		this.fragment = fragment;
	}

	private static NetResponse<List<Commentary>> parseComments(String result) {
		NetResponse<List<Commentary>> response = null;
		// An empty body yields null, which onResult treats like a failed request.
		if (!TextUtils.isEmpty(result)) {
			CommentaryDataHandler handler = new CommentaryDataHandler();
			JsonReader jsonReader = new JsonReader(new StringReader(result));
			response = handler.parse(jsonReader, null);
			try {
				jsonReader.close();
			} catch (IOException e) {
				// A close error only prints its stack trace; the parsed response is still
				// returned.
				e.printStackTrace();
			}
		}
		return response;
	}

	@Override
	public final Object parseResponse(String s) {
		return parseComments(s);
	}

	@Override
	public final void onResult(Object result) {
		NetResponse<List<Commentary>> rst = (NetResponse<List<Commentary>>) result;
		fragment.dismissProgress();
		if (rst != null) {
			if (rst.isSuccess()) {
				// On failure, commentaries keeps its previous value.
				fragment.commentaries = rst.data;
				if (rst.dataBD != null) {
					// Bundle.getInt returns 0 when "pagesize" is missing, and onLoadMore then
					// always asks for the next page.
					fragment.pageSize = rst.dataBD.getInt("pagesize");
				}
			} else {
				fragment.showToast(""
						+ rst.msg);
			}
		}
		if (fragment.page <= 1) {
			fragment.loadCount++;
			fragment.refreshList();
		} else if (rst != null && rst.isSuccess()) {
			fragment.appendComments(fragment.commentaries);
		} else {
			// A failed page is asked for again on the next load-more.
			fragment.page--;
		}
		// Cleared in every outcome so load-more can fire again.
		fragment.adapter.loading = false;
	}
}
