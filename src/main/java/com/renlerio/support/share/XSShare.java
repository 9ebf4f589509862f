package com.renlerio.support.share;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.renlerio.lol.base.DateEnum;

/**
 * Makes the app's one-key share, filled with the app's own share texts (copied into DateEnum at
 * start-up); callers change what they share before show().
 */
public class XSShare {

    public XSShare() {
    }

    public OnekeyShare getOnekeyShare() {
        DateEnum data = DateEnum.INSTANCE;
        OnekeyShare share = new OnekeyShare();
        share.setTitle(data.appName);
        share.setTitleUrl(data.shareApkUrl);
        share.setText(data.shareContent + " " + data.shareApkUrl);
        share.setImageUrl(data.shareImageUrl);
        share.setSiteUrl(data.shareSite);
        return share;
    }
}
