/*
 * Declares what a native ad object supplies for display (title, description, icon and image URLs,
 * rating, expiry, download flag and platform type), plus bindView and unbindView for attaching it
 * to a view and detaching it.
 */
package com.lib.basic.ad;

import android.view.View;

public interface XSNativeAdIn {

    /**
     * 获取广告平台信息
     */
    int getAdType();

    void bindView(View rootview);

    /**
     * 获取广告标题
     */
    String getTitle();

    void unbindView(View view);

    /**
     * 获取广告描述
     */
    String getDescription();

    /**
     * 获取广告的品牌或者品牌图片Url
     */
    String getIconUrl();

    /**
     * 获取广告的图片Url
     */
    String getImageUrl();

    /**
     * 广告过期时间
     */
    long getExpireTime();

    /**
     * 广告评分
     */
    float getRating();

    /**
     * 是否是下载类广告
     */
    boolean isDownloadable();

}
