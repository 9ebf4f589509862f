package com.renlerio.lol.base;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.renlerio.cr.R;

public class BaseDialog extends AlertDialog {
	private Context context;
	private ListView listView;

	/**
	 * Touching outside the dialog cancels it.
	 */
	public BaseDialog(Context context) {
		super(context, R.style.Dialog);
		this.context = context;
		setCanceledOnTouchOutside(true);
		setCancelable(true);
	}

	public final BaseDialog setListContent(ListAdapter adapter,
			AdapterView.OnItemClickListener listener) {
		// Reuses the list made on the first call (or AlertDialog's own), so a dialog shown once
		// takes a new menu. Returns this so calls can chain.
		if (listView == null)
			listView = getListView();
		if (listView == null) {
			listView = new ListView(context);
			setView(listView);
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listener);
		return this;
	}

	@Override
	public void show() {
		// Set on every show, so the dialog always appears pinned to the bottom.
		getWindow().setGravity(Gravity.BOTTOM);
		super.show();
	}
}
