/*
 * Adapts one native ad object from the kyview SDK to the app's XSNativeAdIn interface, so list
 * code can show this network's items through the same calls as the others. Title, description and
 * image getters read straight from the wrapped NativeAdInfo. bindView passes the view to the SDK's
 * onDisplay and unbindView passes it to onClick.
 */
package com.renlerio.lol.ad.nativead;

import android.view.View;

import com.kyview.natives.NativeAdInfo;
import com.lib.basic.ad.XSNativeAdIn;
import com.renlerio.cr.R;

public class AdviewNative implements XSNativeAdIn {

    NativeAdInfo adInfo;

    public AdviewNative(NativeAdInfo adinfo) {
        super();
        this.adInfo = adinfo;
    }

    @Override
    public final int getAdType() {
        // The ad type is the drawable id of the network logo shown on the item, not a numeric
        // category.
        return R.drawable.ic_adview_logo;
    }

    @Override
    public final void bindView(View v) {
        adInfo.onDisplay(v);
    }

    @Override
    public final String getTitle() {
        return adInfo.getTitle();
    }

    @Override
    public final void unbindView(View v) {
        adInfo.onClick(v);
    }

    @Override
    public final String getDescription() {
        return adInfo.getDescription();
    }

    @Override
    public final String getIconUrl() {
        return adInfo.getIconUrl();
    }

    @Override
    public final String getImageUrl() {
        return adInfo.getImageUrl();
    }

    @Override
    public final long getExpireTime() {
        return 1764535l;
    }

    @Override
    public final float getRating() {
        return 0;
    }

    @Override
    public final boolean isDownloadable() {
        return true;
    }

}
