package com.renlerio.lol.handler;

import android.view.View;

import com.bumptech.glide.RequestManager;
import com.lib.basic.ad.XSNativeAdIn;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renlerio.cr.R;
import com.renlerio.support.view.AdNewsItemView;

/**
 * Shows native ads in list rows and passes their impressions and clicks to the ad network.
 */
public class ADHandler {
    /** Loads the ad images with the list's lifecycle; without it the image loader is used. */
    public RequestManager requestManager;

    /**
     * Fills the row with the ad and reports the impression. The row keeps position under
     * R.id.data_index for its click listener.
     */
    public void bindAd(AdNewsItemView view, XSNativeAdIn ad, int position) {
        view.setTag(R.id.data_index, position);
        view.titleView.setText(ad.getTitle());
        view.desView.setText(ad.getDescription());
        view.logoView.setImageResource(ad.getAdType());
        if (requestManager != null) {
            requestManager.load(ad.getIconUrl()).into(view.iconView);
            requestManager.load(ad.getImageUrl()).into(view.imageView);
        } else {
            ImageLoader.getInstance().displayImage(ad.getIconUrl(), view.iconView);
            ImageLoader.getInstance().displayImage(ad.getImageUrl(), view.imageView);
        }
        ad.bindView(view);
    }

    public static void setAdClickListener(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    /** Reports the click on the ad's row to its network. */
    public static void onAdClick(View view, XSNativeAdIn ad) {
        ad.unbindView(view);
    }
}
