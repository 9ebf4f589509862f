// Stand-in for ShareSDK, which no registry serves: the name of the TencentWeibo platform, as passed to
// ShareSDK.getPlatform and OnekeyShare.setPlatform.
package cn.sharesdk.tencent.weibo;

public final class TencentWeibo {
    public static final String NAME = "TencentWeibo";
}
