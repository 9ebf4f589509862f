/*
 * Adapts one NativeADDataRef to XSNativeAdIn, passing each call straight to the wrapped data with
 * no null checks, so adData must be non-null for every call except getAdType. bindView reports
 * exposure of the view and unbindView reports a click on it.
 */
package com.renlerio.lol.ad.nativead;

import android.view.View;

import com.lib.basic.ad.XSNativeAdIn;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.renlerio.cr.R;

public class GdtNativeAD implements XSNativeAdIn {

    /**
     * Public, so other code can reach the raw SDK object directly.
     */
    public NativeADDataRef adData;

    public GdtNativeAD(NativeADDataRef adData) {
        super();
        this.adData = adData;
    }

    @Override
    public final int getAdType() {
        return R.drawable.ic_gdt_logo;
    }

    // 注册曝光
    @Override
    public final void bindView(View v) {
        adData.onExposured(v);
    }

    @Override
    public final String getTitle() {
        return adData.getTitle();
    }

    // 注册点击
    @Override
    public final void unbindView(View v) {
        adData.onClicked(v);
    }

    @Override
    public final String getDescription() {
        return adData.getDesc();
    }

    @Override
    public final String getIconUrl() {
        return adData.getIconUrl();
    }

    @Override
    public final String getImageUrl() {
        return adData.getImgUrl();
    }

    @Override
    public final long getExpireTime() {
        // The expire-time slot carries the SDK's download count here.
        return adData.getDownloadCount();
    }

    @Override
    public final float getRating() {
        // Rating comes from the SDK's app score, and isDownloadable comes from whether the ad is
        // an app.
        return adData.getAPPScore();
    }

    @Override
    public final boolean isDownloadable() {
        return adData.isAPP();
    }

}
