/*
 * Feeds a list with two kinds of rows, video entries and native ads, held together in the base
 * adapter's item list. getView picks the row kind from each item's class, reuses the recycled view
 * only when it is of the matching view class, and fills it. Ad rows are filled by an ADHandler,
 * and their clicks come back to onClick, which looks the item up again by the position stored on
 * the clicked view. setVideos swaps the whole list and redraws.
 */
package com.renlerio.lol.ui.video;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;

import com.lib.basic.ad.XSNativeAdIn;
import com.renlerio.cr.R;
import com.renlerio.lol.base.LibBaseAdapter;
import com.renlerio.lol.bean.Video;
import com.renlerio.lol.handler.ADHandler;
import com.renlerio.support.view.AdNewsItemView;
import com.renlerio.support.view.VideoView;

import java.util.List;

public class VideosAdapter extends LibBaseAdapter<Object> implements View.OnClickListener {
    int padding;
    int maxWidth;
    int mode = 0;
    ADHandler adHandler;

    public VideosAdapter(Context context) {
        super(context, null);
        adHandler = new ADHandler();
        // Every spacing below derives from this one dimension: video rows get it on the sides and
        // twice it above and below, ad rows get twice it only on top, and both use it as
        // elevation.
        padding = context.getApplicationContext().getResources()
                   .getDimensionPixelSize(R.dimen.pitch2);
        maxWidth = padding * 16;
    }

    @Override
    protected final View createView(View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Types 0 and 1 are the two ids getView switches on, and both stay below the 2 that
        // getViewTypeCount reports, as the list's view recycling needs.
        Object itemData = items.get(position);
        if (itemData instanceof Video) {
            return 0;
        } else if (itemData instanceof XSNativeAdIn) {//广告
            return 1;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    protected final void bindView(View view, Object data) {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        int type = getItemViewType(position);
        Object itemData = items.get(position);
        if (type == 0) {
            // A recycled view of the other row kind is dropped and a new one is built, so the cast
            // below holds.
            if (view == null || !(view instanceof VideoView)) {
                VideoView vv = new VideoView(context);
                vv.setBackgroundResource(R.drawable.selector_white_blue);
                vv.setPadding(padding, padding * 2, padding, padding * 2);
                ViewCompat.setElevation(vv, padding);
                view = vv;
            }
            VideoView videoView = (VideoView) view;
            Video video = (Video) itemData;
            // The icon is reloaded only when the row shows a different video id than before, so
            // rebinding the same video keeps its loaded image; the text fields are rewritten on
            // every call.
            if (videoView.video == null || video.id != videoView.video.id) {
                videoView.imageLoader.displayImage(video.icoUrl, videoView.iconView);
            }
            videoView.video = video;
            videoView.titleView.setText(videoView.video.title);
            videoView.desView.setText(videoView.video.des);
            videoView.fromView.setText(videoView.video.from);
            videoView.timeView.setText(videoView.video.time);
            // The count is turned into text by string concatenation before setText.
            videoView.viewNumView.setText("" + videoView.video.viewNum);
        } else if (type == 1) {
            AdNewsItemView adView;
            if (view == null || !(view instanceof AdNewsItemView)) {
                adView = new AdNewsItemView(context);
                adView.setBackgroundResource(R.drawable.selector_white_blue);
                adView.setPadding(padding, padding * 2, padding, padding);
                ViewCompat.setElevation(adView, padding);
                // The click listener is attached once, when the ad view is created; the
                // per-position data comes from bindAd on every call.
                ADHandler.setAdClickListener(adView, this);
                view = adView;
            } else {
                adView = (AdNewsItemView) view;
            }
            adHandler.bindAd(adView, (XSNativeAdIn) itemData, position);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Stays -1 when the view carries no integer position tag, which skips the ad lookup below.
        int position = -1;
        Object obj = v.getTag(R.id.data_index);
        if (obj != null && obj instanceof Integer) {
            position = (Integer) obj;
        }
        switch (v.getId()) {
            case R.id.view_ad_native_item:
                if (position >= 0) {
                    obj = items.get(position);
                    // The item is checked again to be an ad, because setVideos can replace the
                    // list after the row was bound.
                    if (obj != null && obj instanceof XSNativeAdIn) {
                        ADHandler.onAdClick(v, (XSNativeAdIn) obj);
                    }
                }

                break;
        }
    }

    /** Shows these videos in place of every row. */
    public void setVideos(List<Video> videos) {
        items.clear();
        items.addAll(videos);
        notifyDataSetChanged();
    }
}
