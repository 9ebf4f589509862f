/*
 * Adapts one NativeResponse from the feeds SDK to XSNativeAdIn. Each method that reads the
 * response checks it for null first: text and URL getters then fall back to an empty string,
 * isDownloadable falls back to true, and bindView and unbindView do nothing. bindView records an
 * impression for the view and unbindView hands a click on it to the SDK.
 */
package com.renlerio.lol.ad.nativead;

import android.view.View;

import com.baidu.mobad.feeds.NativeResponse;
import com.lib.basic.ad.XSNativeAdIn;
import com.renlerio.cr.R;

public class BaiduNativeAD implements XSNativeAdIn {

    NativeResponse response;

    public BaiduNativeAD(NativeResponse response) {
        super();
        this.response = response;
    }

    @Override
    public final int getAdType() {
        return R.drawable.ic_white_bidu;
    }

    @Override
    public final void bindView(View v) {
        if (null != response)
            response.recordImpression(v);
    }

    @Override
    public final String getTitle() {
        return null != response ? response.getTitle() : "";
    }

    @Override
    public final void unbindView(View v) {
        if (null != response) {
            response.handleClick(v);
        }
    }

    @Override
    public final String getDescription() {
        return null != response ? response.getDesc() : "";
    }

    @Override
    public final String getIconUrl() {
        return null != response ? response.getIconUrl() : "";
    }

    @Override
    public final String getImageUrl() {
        return null != response ? response.getImageUrl() : "";
    }

    @Override
    public final long getExpireTime() {
        // A fixed constant, independent of the response.
        return 12376752l;
    }

    @Override
    public final float getRating() {
        return 0;
    }

    @Override
    public final boolean isDownloadable() {
        // With no response the item is still treated as downloadable.
        return null != response ? response.isDownloadApp() : true;
    }

}
