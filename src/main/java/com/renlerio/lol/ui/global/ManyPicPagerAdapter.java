/*
 * Pager adapter that groups banners into pages of pageSize (3) images placed side by side, each
 * taking an equal share of a LinearLayout. setBanners copies the list and grows a pool of
 * ImageViews until there is one per banner. instantiateItem builds each page once from that pool
 * and caches it by position for reuse. Tapping an image passes the BannerBean in its tag to a
 * ParseXSObj created on first use.
 */
package com.renlerio.lol.ui.global;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.cr.R;
import com.renlerio.lol.bean.BannerBean;
import com.renlerio.lol.manager.ParseXSObj;

import java.util.ArrayList;
import java.util.List;

/**
 * 每一个view显示多个picture
 * */
public class ManyPicPagerAdapter extends PagerAdapter implements OnClickListener {

	ParseXSObj parser;
	Context context;
	LayoutParams itemLayoutParams;
	ImageLoader imageLoader;

	/** ImageView 总个数 **/
	int itemCount;
	/** 每页样式 **/
	ArrayList<LinearLayout> pageLayouts = new ArrayList<LinearLayout>();
	ArrayList<BannerBean> banners = new ArrayList<BannerBean>();

	ArrayList<ImageView> imageViews = new ArrayList<ImageView>();

	/** 每一个view显示图片的数量 **/
	int pageSize = 3;

	int imagePadding;

	public ManyPicPagerAdapter(Context context) {
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		imagePadding = context.getResources().getDimensionPixelSize(
				R.dimen.pitch4);
		// This replaces the list made by the field initializer with an empty one.
		banners = new ArrayList<BannerBean>(0);
	}

	public final void setBanners(List<BannerBean> banners) {
		// A null list is ignored; the ImageView pool never shrinks, so views left over from a
		// longer list stay unused.
		if (banners != null) {
			this.banners.clear();
			this.banners.addAll(banners);
			itemCount = this.banners.size();
			int imageCount = imageViews.size();
			// For example, 7 banners with 3 pooled views gives 4 new views.
			int toCreateCount = itemCount - imageCount;
			while (toCreateCount > 0) {
				ImageView imageView = new ImageView(context);
				imageView.setScaleType(ScaleType.CENTER_CROP);
				imageView.setPadding(imagePadding, imagePadding, imagePadding,
						imagePadding);
				imageViews.add(imageView);
				toCreateCount--;
			}
		}
	}

	@Override
	public void destroyItem(ViewGroup viewGroup, int position, Object object) {
		viewGroup.removeView((View) object);
	}

	@Override
	public int getCount() {
		// Rounds up so a partial last page still counts: 7 banners at 3 per page gives 3 pages,
		// the last holding one image.
		return (int) Math.ceil(itemCount / (double) pageSize);
	}

	@Override
	public Object instantiateItem(ViewGroup viewgroup, int position) {
		// Page 2 covers banner indices 6 to 8; the loop below also stops at itemCount.
		int fromIndex = position * pageSize;
		int toIndex = fromIndex + pageSize;

		// A width of 0 with weight 1 gives each image an equal share of the page width.
		if (itemLayoutParams == null)
			itemLayoutParams = new LayoutParams(0,
					LayoutParams.MATCH_PARENT, 1.0f);
		LinearLayout view = null;
		// A cached page is returned as it was built, without rebinding its images.
		if (position < pageLayouts.size()) {
			view = pageLayouts.get(position);
		} else {
			view = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.view_linearlayout_banner, null);
			while (fromIndex < itemCount && fromIndex < toIndex) {
				BannerBean bean = banners.get(fromIndex);
				ImageView imageView = imageViews.get(fromIndex);
				if (imageView != null) {
					view.addView(imageView, itemLayoutParams);
					imageLoader.displayImage(bean.photoUrl, imageView);
					imageView.setTag(bean);
					imageView.setOnClickListener(this);
				}
				fromIndex++;
			}
			pageLayouts.add(view);
		}
		// destroyItem removes the page from the pager, so the cached layout can be added again
		// here.
		viewgroup.addView(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public void onClick(View v) {
		Object obj = v.getTag();
		if (obj != null && obj instanceof BannerBean) {
			// The parser is created on the first tap and reused for later ones.
			if (parser == null)
				parser = new ParseXSObj(context);
			parser.parse(obj);
		}

	}
}
