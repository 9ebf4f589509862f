// Stand-in for ShareSDK, which no registry serves: the name of the SinaWeibo platform, as passed to
// ShareSDK.getPlatform and OnekeyShare.setPlatform.
package cn.sharesdk.sina.weibo;

public final class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
