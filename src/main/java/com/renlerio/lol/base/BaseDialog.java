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
	 * Private, so instances come only from inside this class. Touching outside the dialog cancels
	 * it.
	 */
	private BaseDialog(Context context) {
		super(context, R.style.Dialog);
		this.context = context;
		setCanceledOnTouchOutside(true);
		setCancelable(true);
	}

	public final BaseDialog setListContent(ListAdapter adapter,
			AdapterView.OnItemClickListener listener) {
		// Reuses the dialog's own list when AlertDialog provides one, and otherwise creates one.
		// Returns this so calls can chain.
		listView = getListView();
		if (listView == null)
			listView = new ListView(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(listener);
		setView(listView);
		return this;
	}

	@Override
	public void show() {
		// Set on every show, so the dialog always appears pinned to the bottom.
		getWindow().setGravity(Gravity.BOTTOM);
		super.show();
	}
}
