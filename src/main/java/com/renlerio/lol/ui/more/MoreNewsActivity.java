/*
 * Lists saved news entries from the local database and lets the user open or delete them. Each
 * resume starts LoadDBData, which reads every row off the UI thread, builds a JSON array for a
 * fresh NewsAdapter and keeps the matching rows in newsList in the same order. A tap hands the
 * adapter's item to a lazily made ParseXSObj. A long press asks for confirmation, deletes the row
 * at that position through newsDao and reloads.
 */
package com.renlerio.lol.ui.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.renlerio.cr.R;
import com.renlerio.lol.base.BaseActivity;
import com.renlerio.lol.manager.ParseXSObj;
import com.renlerio.lol.ui.database.NewsDB;
import com.renlerio.lol.ui.database.NewsDao;
import com.renlerio.lol.ui.news.NewsAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreNewsActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	ListView listView;
	NewsAdapter adapter;
	private ParseXSObj parser;
	NewsDao newsDao;
	/**
	 * Rows on screen, index-aligned with the adapter's items; null until the first load finishes.
	 */
	List<NewsDB> newsList;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_fanhui:
			finish();
			break;
		}
		super.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar(R.layout.base_listview, R.layout.titlebar_xiu_left_fanhui, 0, false);
		setTitleBarButtons("back", getString(R.string.news_collections), null);

		listView = (ListView) findViewById(R.id.listview);
		listView.setScrollingCacheEnabled(false);
		listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
		listView.setDivider(this.getResources().getDrawable(R.drawable.grid_line));
		listView.setDividerHeight(1);
		listView.setScrollbarFadingEnabled(true);

		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		findViewById(R.id.btn_fanhui).setOnClickListener(this);

		getSession(MoreNewsActivity.this);
		// getSession fills the inherited daoSession, so it has to run before the DAO is taken from
		// it.
		newsDao = daoSession.getNewsDao();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NewsAdapter adapter = (NewsAdapter) listView.getAdapter();
		// Created on the first tap and reused for later taps.
		if (parser == null) {
			parser = new ParseXSObj(this);
		}
		parser.parse(adapter.getItem(position));
	}


	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		final JSONObject news = (JSONObject) listView.getAdapter().getItem(position);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("将要删除新闻：");
		builder.setMessage(news.optString("title", ""));
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// The button labelled confirm is attached as the negative button and performs the delete;
		// the positive one only dismisses.
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// position is valid in newsList because the adapter array was built in the same
				// loop; the reload then rebuilds both, so positions stay aligned after the
				// removal.
				newsDao.deleteByKey(newsList.get(position).getId());
        		new LoadDBData(MoreNewsActivity.this).execute();
        		dialog.dismiss();
			}
		});
		builder.show();
		
		return true;
	}

	static class LoadDBData extends AsyncTask<Object, Object, Object> {
		final MoreNewsActivity activity;
		List<NewsDB> shownList;
		
		LoadDBData(MoreNewsActivity owner) {
			super();
			activity = owner;
		}
		
		private JSONArray queryNewsArray() {
			// Runs off the UI thread and collects the rows that are shown; they replace newsList,
			// which the delete handler indexes by list position, together with the adapter.
			List<NewsDB> rows = activity.newsDao.queryBuilder().list();
			shownList = new ArrayList<NewsDB>();
			JSONArray array = new JSONArray();
			if (!rows.isEmpty()) {
				for (NewsDB newsdb : rows) {
					try {
						// Rows whose data is the string "0" are skipped, and a row whose JSON
						// fails to parse throws before either add, so it is missing from both
						// lists; e.g. rows A("0"), B, C give array [B, C] and shownList [B, C],
						// and a long press on position 1 deletes C.
						if (!newsdb.getNewsData().equals("0")) {
							array.put(new JSONObject(newsdb.getNewsData()));
							shownList.add(newsdb);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			new StringBuilder("news_collect").append(array);

			return array;
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			return queryNewsArray();
		}
		
		@Override
		protected void onPostExecute(Object result) {
			JSONArray array = (JSONArray) result;
			if (array != null) {
				// A new adapter on every load, so rows deleted since the last one disappear.
				activity.newsList = shownList;
				activity.adapter = new NewsAdapter(activity, array);
				activity.adapter.highlightRead = false;
				activity.listView.setAdapter(activity.adapter);
			}

			// isNull(0) is also true for an empty array, because index 0 is then out of range, so
			// an empty result shows the no-collections toast.
			if (array == null || array.isNull(0)) {
				Toast.makeText(activity.getApplicationContext(), "没有收藏信息", Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(array);
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume picks up entries saved or removed while another screen was in
		// front.
		new LoadDBData(this).execute();
	}
	
}
