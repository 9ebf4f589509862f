package com.renlerio.lol.ui.global;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ProgressBar;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lib.support.photoview.PhotoView;
import com.renlerio.cr.R;
import com.renlerio.lol.bean.PicInfo;
import com.renlerio.lol.manager.AppManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter that shows one zoomable PhotoView per PicInfo, loading the high-resolution URL
 * through Glide and using the small URL as a thumbnail when one is set. requestManager is read in
 * instantiateItem, so it must be assigned before the first page is built; PhotosFragment assigns
 * it right after construction. Each page's progress bar is hidden when its load either succeeds or
 * fails.
 */
public class PhotosPagerAdapter extends PagerAdapter {

	/**
	 * Callers add to this list directly and must call notifyDataSetChanged afterwards.
	 */
	public List<PicInfo> picInfos;

	Context context;
	RequestManager requestManager;

	int width;
	int height;

	final String tag = "PhotosPagerAdapter";

	public PhotosPagerAdapter(Context context) {
		this.context = context;
		picInfos = new ArrayList<PicInfo>(0);
		width = AppManager.getInstance().screenWidth;
		height = AppManager.getInstance().screenHeight;
	}

	@Override
	public void destroyItem(ViewGroup viewGroup, int position, Object object) {
		viewGroup.removeView((View) object);
	}

	@Override
	public int getCount() {
		return picInfos != null ? picInfos.size() : 0;
	}

	@Override
	public Object instantiateItem(ViewGroup viewgroup, int position) {
		// Inflated with the parent for layout params but not attached, so the addView below
		// attaches it exactly once.
		View view = LayoutInflater.from(context.getApplicationContext())
				.inflate(R.layout.item_view_photoview, viewgroup, false);

		viewgroup.addView(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		PhotoView photoView = (PhotoView) view
				.findViewById(R.id.item_photo_view);

		final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.item_photo_pb);

		PicInfo picInfo = picInfos.get(position);
		String highUrl = picInfo.highUrl;
		DrawableRequestBuilder<String> builder = requestManager
				.load(highUrl)
				.fitCenter()
				.diskCacheStrategy(DiskCacheStrategy.ALL);

		// The thumbnail request is shown until the full image arrives.
		if (!TextUtils.isEmpty(picInfo.smallUrl))
			builder.thumbnail(requestManager.load(picInfo.smallUrl));
		builder.listener(new RequestListener<String, GlideDrawable>() {

			@Override
			public boolean onException(Exception e, String model,
					Target<GlideDrawable> target, boolean isFirstResource) {
				progressBar.setVisibility(View.GONE);
				new StringBuilder(tag).append("_").append(isFirstResource)
						.append(e);
				// Returning false lets Glide go on with its default handling and update the target
				// itself.
				return false;
			}

			@Override
			public boolean onResourceReady(GlideDrawable resource, String model,
					Target<GlideDrawable> target, boolean isFromMemoryCache,
					boolean isFirstResource) {
				progressBar.setVisibility(View.GONE);
				new StringBuilder(tag).append("_").append(isFromMemoryCache)
						.append(resource.toString());
				// Returning false lets Glide put the loaded drawable into the PhotoView.
				return false;
			}
		}).into(photoView);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}
}
