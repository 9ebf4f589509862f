package com.renlerio.lol.ui.global;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.cr.R;
import com.renlerio.lol.bean.BannerBean;
import com.renlerio.lol.manager.ParseXSObj;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter that shows one center-cropped banner image per page, loaded with Universal Image
 * Loader, and opens a banner's target through ParseXSObj when it is tapped. Each page's ImageView
 * is created fresh in instantiateItem and carries its BannerBean under the tag_url key.
 */
public class PicPagerAdapter extends PagerAdapter implements OnClickListener {

	public ArrayList<BannerBean> banners;

	Context context;

	public PicPagerAdapter(Context context) {
		this.context = context;
	}

	public final void setBanners(List<BannerBean> banners) {
		// The list is created on the first call; getCount reports 0 before that.
		if (this.banners == null)
			this.banners = new ArrayList<BannerBean>();
		// A null or empty argument keeps the banners already held instead of clearing them.
		if (banners != null && !banners.isEmpty()) {
			this.banners.clear();
			this.banners.addAll(banners);
		}
	}

	@Override
	public void destroyItem(ViewGroup viewGroup, int position, Object object) {
		viewGroup.removeView((View) object);
	}

	@Override
	public int getCount() {
		return banners == null ? 0 : banners.size();
	}

	@Override
	public Object instantiateItem(ViewGroup viewgroup, int position) {
		BannerBean bannerBean = banners.get(position);

		ImageView view = new ImageView(context);
		view.setScaleType(ScaleType.CENTER_CROP);
		view.setOnClickListener(this);
		// Keyed tag, so onClick reads the banner from tag_url rather than from the plain tag.
		view.setTag(R.id.tag_url, bannerBean);
		viewgroup.addView(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		ImageLoader.getInstance().displayImage(bannerBean.photoUrl, view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public void onClick(View v) {
		Object object = v.getTag(R.id.tag_url);
		if (object != null && object instanceof BannerBean) {
			// A new parser is created for every tap.
			ParseXSObj parseXSObj = new ParseXSObj(context);
			parseXSObj.parse(object);
		}
	}
}
