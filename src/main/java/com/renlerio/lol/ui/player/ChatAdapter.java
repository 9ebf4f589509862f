/*
 * List adapter over a JSONArray of chat messages that splits rows into two view types by sender.
 * getItemViewType compares each message's from_username with the username given to the
 * constructor, returning 0 on a match and 1 otherwise. getItemView fills the date and content text
 * views of the holder kept in the row view's tag.
 */
package com.renlerio.lol.ui.player;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.renlerio.cr.R;
import com.renlerio.lol.ui.common.MyBaseAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatAdapter extends MyBaseAdapter {

	private Activity activity;

	/**
	 * Image options use exact scaling, a fallback drawable for empty or failed URIs, disk caching
	 * and 10-pixel rounded corners.
	 */
	DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY).showImageForEmptyUri(R.drawable.xsfx)
			.showImageOnFail(R.drawable.xsfx).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(10)).build();
	private String myUsername;

	public ChatAdapter(Activity activity, JSONArray data, String myUsername) {
		this.activity = activity;
		this.data = data;
		this.myUsername = myUsername;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		JSONObject info = data.optJSONObject(position);
		// myUsername must be non-null. optString returns "" for a missing sender, so such a
		// message gets type 1 unless myUsername is itself empty.
		return myUsername.equals(info.optString("from_username")) ? 0 : 1;
	}

	@Override
	public final View getItemView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		Object holder = null;
		if (convertView == null) {
			activity.getLayoutInflater();
		} else {
			holder = convertView.getTag();
		}
		JSONObject info = data.optJSONObject(position);// 获取当前显示的数据
		switch (type) {
		case 0:
			((ViewHolderHe) holder).dateTV.setText(info.optString("date"));
			((ViewHolderHe) holder).contentTV.setText(info.optString("content"));
			break;
		case 1:
			((ViewHolderMe) holder).dateTV.setText(info.optString("date"));
			((ViewHolderMe) holder).contentTV.setText(info.optString("content"));
			break;
		default:
			break;
		}
		return convertView;
	}

	final class ViewHolderHe {
		TextView dateTV;
		TextView contentTV;
	}

	final class ViewHolderMe {
		TextView dateTV;
		TextView contentTV;
	}
}
