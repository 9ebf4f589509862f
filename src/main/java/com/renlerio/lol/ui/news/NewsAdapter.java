/*
 * Binds a JSONArray of news items to list_item_news rows, loading each icon through ImageLoader
 * and marking which of the first ten entries are unread. The read marks are queried from the news
 * DAO once, in the constructor, and are never refreshed, so marks stored later only show up in a
 * new adapter. getItemView reuses row views through a ViewHolder kept in the row's tag. The public
 * highlightRead flag turns the unread marking off.
 */
package com.renlerio.lol.ui.news;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.cr.R;
import com.renlerio.lol.ui.common.MyBaseAdapter;
import com.renlerio.lol.db.DBManager;
import com.renlerio.lol.ui.database.NewsDB;
import com.renlerio.lol.ui.database.NewsDao;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsAdapter extends MyBaseAdapter {

	private List<NewsDB> newsList;
	/**
	 * When false, no row shows the new marker and every title stays black.
	 */
	public boolean highlightRead = true;
	
	private Resources resources;
	
	public NewsAdapter(Activity activity, JSONArray items) {
		this.activity = activity;
		this.data = items;
		resources = activity.getResources();
		// The read marks (NewsData "0") that the article screen stores.
		newsList = DBManager.getInstance().getDaoSession(0).getNewsDao().queryBuilder()
				.where(NewsDao.Properties.NewsData.eq("0")).list();
	}
	
	// true when the list is present and holds no entry with this id
	private static boolean containsNewsId(String newsId, List<NewsDB> list) {
		// A null list yields false, which getItemView renders as a read row.
		if (list == null) {
			return false;
		}
		boolean isContains = true;
		for(NewsDB news : list) {
			if(TextUtils.equals(news.getNewsId(), newsId)) {
				isContains = false;
				break;
			}
		}
		return isContains;
	}
	
	@Override
	public final View getItemView(int position, View convertView, ViewGroup parent) {
		getItemViewType(position);
		NewsAdapter.ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_news,
					null);
			holder = new NewsAdapter.ViewHolder();
			holder.iconIv = (ImageView) convertView
					.findViewById(R.id.img_icon);
			holder.titleTv = (TextView) convertView
					.findViewById(R.id.tv_text);
			holder.timeTv = (TextView) convertView
					.findViewById(R.id.tv_time);
			holder.desTv = (TextView) convertView
					.findViewById(R.id.tv_count);
			holder.newTv = (TextView) convertView
					.findViewById(R.id.news_item_isNew);
			holder.numTv = (TextView) convertView.findViewById(R.id.tv_num);
			convertView.setTag(holder);
		} else {
			holder = (NewsAdapter.ViewHolder) convertView.getTag();
		}

		JSONObject item = (JSONObject) getItem(position);
		String newsid = item.optString("id");
		// optString yields "" for a missing key, so every view of a recycled row is rebound for
		// this item.
		try {
			{
				holder.titleTv.setText(item.optString("title"));
				String icon = item.optString("ico");
				// The icon URL last requested for this ImageView is kept in its tag, so a recycled
				// row already showing the same URL skips the reload. For example, tag "a.png" and
				// ico "a.png" make no request, while an empty tag always triggers one.
				Object oTag = holder.iconIv.getTag();
				String bTag = null;
				if (oTag != null && (oTag instanceof String)) {
					bTag = (String) oTag;
				}
				if (TextUtils.isEmpty(bTag)
						|| !TextUtils.equals(icon, bTag)) {
					ImageLoader.getInstance().displayImage(icon, holder.iconIv);
					holder.iconIv.setTag(icon);
				}
			}
			String vip = item.optString("des");
			// Because optString gives "" for a missing key, both a missing and an empty "des" hide
			// the description view.
			if (vip == null || vip.equals("")) {
				holder.desTv.setVisibility(View.GONE);
			} else {
				holder.desTv.setVisibility(View.VISIBLE);
				holder.desTv.setText(vip);
			}
			holder.timeTv.setText("更新时间:"
					+ item.optString("datetime"));
			holder.numTv.setText("阅读："
					+ item.optString("viewnum"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Resetting to black first keeps a recycled row from carrying the read colour into a row
		// outside the highlight branch.
		holder.titleTv.setTextColor(resources.getColor(R.color.black));
		// Only positions 0 to 9 get the new/read treatment. For example, position 12 always has an
		// invisible marker and a black title.
		if (highlightRead && position < 10) {
			// An id missing from the read marks counts as new, so the title stays black and the
			// marker shows. A matching id greys the title and hides the marker.
			if (containsNewsId(newsid, newsList)) {
				holder.newTv.setVisibility(View.VISIBLE);
				holder.titleTv.setTextColor(resources.getColor(R.color.black));
			} else {
				holder.titleTv.setTextColor(resources.getColor(R.color.news_text_readed));
				holder.newTv.setVisibility(View.INVISIBLE);
			}
		} else {
			holder.newTv.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/** The views of one list_item_news row, kept in the row's tag. */
	static final class ViewHolder {
		ImageView iconIv;
		TextView titleTv, timeTv, desTv, newTv, numTv;
	}
}
